/*
 * Holds a reply carrying an image path in imgname, along with a message and a res_code kept as a
 * String.
 */
package com.prisadex.lealcoach.bean;

public class ReviseHeadImgEntity {
    /**
     * res_message : 请求成功
     * imgname : /avatar/0b5a0b9702f612bbd751b8782b96d2d2.jpg
     * res_code : 1
     */

    private String res_message;
    /**
     * In the sample, the value is a path that begins with a slash and has no scheme or host.
     */
    private String imgname;
    private String res_code;

    public String getRes_message() {
        return res_message;
    }

    public void setRes_message(String res_message) {
        this.res_message = res_message;
    }

    public String getImgname() {
        return imgname;
    }

    public void setImgname(String imgname) {
        this.imgname = imgname;
    }

    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }
}
