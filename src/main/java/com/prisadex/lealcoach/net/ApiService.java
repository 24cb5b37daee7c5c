package com.prisadex.lealcoach.net;

import com.prisadex.lealcoach.bean.AddCarType;
import com.prisadex.lealcoach.bean.AddCertificationEntity;
import com.prisadex.lealcoach.bean.AppointDetail;
import com.prisadex.lealcoach.bean.BannerEntity;
import com.prisadex.lealcoach.bean.BannerInfo;
import com.prisadex.lealcoach.bean.Business;
import com.prisadex.lealcoach.bean.CarDetai;
import com.prisadex.lealcoach.bean.Coach;
import com.prisadex.lealcoach.bean.CoachComment;
import com.prisadex.lealcoach.bean.CoachDispatch;
import com.prisadex.lealcoach.bean.CoachState;
import com.prisadex.lealcoach.bean.Comment;
import com.prisadex.lealcoach.bean.DeleteOrder;
import com.prisadex.lealcoach.bean.EditArea;
import com.prisadex.lealcoach.bean.Login;
import com.prisadex.lealcoach.bean.MyOrder;
import com.prisadex.lealcoach.bean.OneKillBean;
import com.prisadex.lealcoach.bean.OrderCount;
import com.prisadex.lealcoach.bean.OrderDetail;
import com.prisadex.lealcoach.bean.OrderInfo;
import com.prisadex.lealcoach.bean.OrderState;
import com.prisadex.lealcoach.bean.OurPhone;
import com.prisadex.lealcoach.bean.ResResult;
import com.prisadex.lealcoach.bean.Respone;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.bean.ReviseHeadImgEntity;
import com.prisadex.lealcoach.bean.ScanState;
import com.prisadex.lealcoach.bean.SchoolTimes;
import com.prisadex.lealcoach.bean.SchoolTimesTable;
import com.prisadex.lealcoach.bean.ScoachInfo;
import com.prisadex.lealcoach.bean.SelfCoach;
import com.prisadex.lealcoach.bean.SelfCoachTime;
import com.prisadex.lealcoach.bean.UpdataInfo;
import com.prisadex.lealcoach.bean.WorkBenchBean;
import com.prisadex.lealcoach.bean.WorkMode;
import com.prisadex.lealcoach.bean.WorkState;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 接口API
 */

public interface ApiService {

    //调用登陆接口
    @FormUrlEncoded
    @POST("api/v1/login/JLloginV2")
    Call<Login> JLloginV2(@Field("phoneNumber") String mobile,
                          @Field("type") String type,
                          @Field("requestType") String requestType);

    //教练登陆接口
    @GET("api/v1/login/coachLogin")
    Call<Login> coachLogin(@Query("phoneNumber") String mobile,
                           @Query("verificationCode") String verificationCode,
                           @Query("type") int type,
                           @Query("requestType") String requestType);


    //获取注册验证码接口
    @FormUrlEncoded
    @POST("api/v1/login/sendVerificationCode")
    Call<Login> getVerificationCode(@Field("requestType") String requestType,
                                    @Field("phoneNumber") String phoneNumber);

    //获取注册验证码接口
    @FormUrlEncoded
    @POST("api/v1/login/sendVerificationCode")
    Call<Object> getVerification(@Field("requestType") String requestType,
                                 @Field("phoneNumber") String phoneNumber);

    //校验验证码
    @FormUrlEncoded
    @POST("api/v1/login/provingCode")
    Call<ResponseResult> cashVerify(@Field("requestType") String requestType,
                                    @Field("phoneNumber") String phoneNumber,
                                    @Field("verificationCode") String verificationCode);

    //退出接口
    @GET("api/v1/login/logout")
    Call<Login> logout(@Query("requestType") String requestType,
                       @Query("appUserId") String userid,
                       @Query("token") String token);

    //验证码登陆
    @GET("api/v1/login/JLlogin")
    Call<Login> toLogin(@Query("requestType") String requestType,
                        @Query("phoneNumber") String mobile,
                        @Query("verificationCode") String verificationCode);

    //修改头像接口
    @FormUrlEncoded
    @POST("api/v1/appuser/{appUserId}/headImg")
    Call<ReviseHeadImgEntity> headImg(@Path("appUserId") int path,
                                      @Field("headImgName") String headImgName,
                                      @Field("requestType") String requestType,
                                      @Field("appUserId") int id,
                                      @Field("token") String token);

    //获取教练个人信息接口
    @GET("api/v1/pCoach/getPCoachInfo/{coachId}")
    Call<Coach> getCoachInfo(@Path("coachId") int coachId,
                             @Query("requestType") String requestType);

    //编辑修教练个人信息
    @FormUrlEncoded
    @POST("api/v1/pCoach/savePCoachInfo/{coachId}")
    Call<ResponseResult> savePCCoach(@Path("coachId") int coachId,
                                     @Field("requestType") String requestType,
                                     @Field("cityId") int cityId,
                                     @Field("seniority") int seniority,
                                     @Field("name") String name,
                                     @Field("drivingLicensePic") String drivingLicensePic,
                                     @Field("vehicleLicensePic") String vehicleLicensePic,
                                     @Field("idCardPic1") String idCardPic1,
                                     @Field("idCardPic2") String idCardPic2,
                                     @Field("carPic") String carPic,
                                     @Field("personalPhoto") String personalPhoto,
                                     @Field("carTypeId") int carTypeId,
                                     @Field("carNum") String carNum,
                                     @Field("idCard") String idCard);

    //上传个人信息
    @FormUrlEncoded
    @POST("api/v1/pCoach/{pCoachId}/extraInfo")
    Call<UpdataInfo> savaPCoachInfo(@Path("pCoachId") int pCoachId,
                                    @Field("requestType") String requestType,
                                    @Field("longitude") String longitude,
                                    @Field("latitude") String latitude,
                                    @Field("deviceToken") String deviceToken,
                                    @Field("ip") String ip,
                                    @Field("coachType") String coachType,
                                    @Field("phoneType") int phoneType);


    //上传头像
    @FormUrlEncoded
    @POST("api/v1/pCoach/headImg")
    Call<Map<String, String>> getHeading(@Field("pcoachId") int pcoachId,
                                         @Field("headImgName") String headImgName,
                                         @Field("requestType") String requestType);


    //获取工作台信息
    @GET("/api/v1/appointment/coachConsole")
    Call<WorkBenchBean> getWorkBench(@Query("coachId") int coachId,
                                     @Query("requestType") String requestType);

    //订单列表页面————7天
    @GET("api/v1/appointment/nextSevenDaysTime")
    Call<SchoolTimes> getTimes(@Query("requestType") String requestType);

    //批量结束练车
    @GET("/api/v1/appointment/batchEndLearnCar")
    Call<OneKillBean> batchKillDriving(@Query("requestType") String requestType,
                                       @Query("coachId") int coachId,
                                       @Query("timeBlock") int timeBlock);

    //开始/结束学车
    @GET("api/v1/appointment/beginEndStudyForCoach")
    Call<Map<String, String>> beginEndStudy(@Query("coachId") int coachId,
                                            @Query("orderId") int orderId,
                                            @Query("mark") int mark,
                                            @Query("requestType") String requestType);


    //删除预约订单
    @GET("api/v1/appointment/coachDelOrder")
    Call<Map<String, String>> deleteSchoolOrder(@Query("coachId") int coachId,
                                                @Query("orderId") int orderId,
                                                @Query("requestType") String requestType);

    //订单列表页面
    @GET("api/v1/appointment/coach/{coachId}/{page}")
    Call<OrderInfo> getOrder(@Path("coachId") int coachId,
                             @Path("page") int page,
                             @Query("requestType") String requestType,
                             @Query("mark") int mark);

    //提交个人简介
    @FormUrlEncoded
    @POST("api/v1/pCoach/updateBio/{coachId}")
    Call<ResponseResult> pushIntroduce(@Path("coachId") int coachId,
                                       @Field("requestType") String requestType,
                                       @Field("bio") String bio);

    //提现接口
    @FormUrlEncoded
    @POST("api/v1/wallet/withdraw/{coachId}")
    Call<ResponseResult> cashMoney(@Path("coachId") int coachId,
                                   @Field("requestType") String requestType,
                                   @Field("money") double money);


    //查看教练收入明细接口
    @FormUrlEncoded
    @POST("api/v1/wallet/getBusinessDetails/{coachId}")
    Call<List<Business>> getBusiness(@Path("coachId") int coachId,
                                     @Field("page") int page,
                                     @Field("requestType") String requestType);


    //页面跳转轮播获取Banner数据
    @GET("api/v1/bannerImages/getBanner/{position}")
    Call<BannerInfo> getBanner(@Path("position") int position,
                               @Query("requestType") String requestType);


    //页面跳转轮播获取Banner数据
    @GET("api/v1/bannerImages/{position}")
    Call<BannerEntity> getBanber(@Path("position") int position,
                                 @Query("requestType") String requestType);


    //电话接口
    @GET("api/v1/servers/getPlatformInfo")
    Call<OurPhone> getOurPhone(@Query("requestType") String requestType);


    //保存站点名称及站点图片
    @FormUrlEncoded
    @POST("api/v1/trainingSite/saveSite")
    Call<EditArea> saveArea(@Field("requestType") String requestType,
                            @Field("name") String name,
                            @Field("districtId") int districtId,
                            @Field("provinceId") int provinceId,
                            @Field("cityId") int cityId,
                            @Field("address") String address,
                            @Field("pic1") String pic1,
                            @Field("pic2") String pic2,
                            @Field("pic3") String pic3,
                            @Field("pic4") String pic4);

    //根据省级市级区id获取车辆型号
    @FormUrlEncoded
    @POST("api/v1/carType/{cityId}")
    Call<List<CarDetai>> getCarType(@Path("cityId") String cityId,
                                    @Field("requestType") String requestType);

    //添加及编辑车型
    @FormUrlEncoded
    @POST("api/v1/carType/saveCarType")
    Call<AddCarType> saveCarType(@Field("requestType") String requestType,
                                 @Field("cityId") int cityId,
                                 @Field("districtId") int districtId,
                                 @Field("carType") String carType,
                                 @Field("type") String type);

    //获取时段
    @GET("api/v1/appointment/getSchoolCoachAppointmentNew")
    Call<SchoolTimesTable> schoolTimeTable(@Query("requestType") String requestType,
                                           @Query("appointmentDate") String appointmentDate,
                                           @Query("coachId") int coachId);

    //获取练车状态
    @GET("api/v1/appointment/getPracticingForCoach")
    Call<ScanState> getState(@Query("appointmentId") int appointmentId,
                             @Query("coachId") int coachId,
                             @Query("requestType") String requestType);

    //修改工作模式
    @GET("api/v1/pCoach/updateWorkModel/{coachId}")
    Call<ResponseResult> updateWorkModel(@Path("coachId") int coachId,
                                         @Query("model") int model,
                                         @Query("requestType") String requestType);

    //查询工作模式
    @GET("api/v1/pCoach/getWorkModel/{coachId}")
    Call<WorkMode> getWorkMode(@Path("coachId") int coachId,
                               @Query("requestType") String requestType);

    //修改工作状态
    @GET("api/v1/pCoach/updateWorkState/{coachId}")
    Call<ResponseResult> upWorkState(@Path("coachId") int coachId,
                                     @Query("workState") int workState,
                                     @Query("requestType") String requestType);


   /*个人教练接口*/
    //教练工作状态
    @GET("api/v1/pCoach/getWorkState/{coachId}")
    Call<WorkState> getWorkState(@Path("coachId") int coachId,
                                 @Query("requestType") String requestType);

    //订单历史
    @FormUrlEncoded
    @POST("api/v1/pcoachOrder/pcoachListOrder/{pcoachId}")
    Call<MyOrder> myOrder(@Path("pcoachId") int pcoachId,
                          @Field("requestType") String requestType,
                          @Field("page") int page,
                          @Field("mark") int mark);

    //约车订单状态
    @GET("api/v1/pcoachOrder/ifHaveOrdering/{pCoachId}")
    Call<OrderState> getOrderState(@Path("pCoachId") int pCoachId,
                                   @Query("requestType") String requestType);

    //未完成订单数
    @FormUrlEncoded
    @POST("api/v1/pcoachOrder/countUnfinishedOrder")
    Call<OrderCount> getCountOrder(@Field("pCoachId") int pcoachid,
                                   @Field("requestType") String requestType);

    //教练开始培训
    @FormUrlEncoded
    @POST("/api/v1/pcoachOrder/startTraining")
    Call<ResResult> startTrain(@Field("requestType") String requestType,
                               @Field("orderId") long orderId,
                               @Field("pCoachId") int pcoachId);

    //订单详情
    @GET("api/v1/pcoachOrder/orderInfo/pcoach/{orderId}")
    Call<OrderDetail> orderDetail(@Path("orderId") long orderId,
                                  @Query("requestType") String requestType);

    //删除订单
    @FormUrlEncoded
    @POST("api/v1/pcoachOrder/delOrder/{orderId}")
    Call<DeleteOrder> deletLearnOrder(@Path("orderId") int orderId,
                                      @Field("requestType") String requestType,
                                      @Field("delType") int delType);

    //教练结束培训
    @FormUrlEncoded
    @POST("api/v1/pcoachOrder/endTraining")
    Call<ResResult> endTraining(@Field("requestType") String requestType,
                                @Field("orderId") long orderId,
                                @Field("pCoachId") int pcoachId);


    //取消订单
    @FormUrlEncoded
    @POST("api/v1/pcoachOrder/cancelOrder")
    Call<Respone> cannelOrderSelf(@Field("requestType") String requestType,
                                  @Field("id") int id,
                                  @Field("cancelType") int cancelType);

    //申诉订单
    @GET("api/v1/pcoachOrder/disputeOrder")
    Call<ResponseResult> disOrder(@Query("coachId") int coachId,
                                  @Query("orderId") long orderId,
                                  @Query("requestType") String requestType);

  //查询调度订单
    @GET("api/v1/pcoachOrder/getDistributeOrders/{pCoachId}")
    Call<List<CoachDispatch>> getDispatchOrders(@Path("pCoachId")int pCoachId,
                                                @Query("requestType")String requestType,
                                                @Query("page") int page);


    //查询教练状态
    @GET("api/v1/pCoach/getState/{coachId}")
    Call<CoachState>getState(@Path("coachId")int coachId,
                             @Query("requestType")String requestType,
                             @Query("token")String token);

   //查询学员评论
    @GET("api/v1/evaluate/{pCoachId}")
    Call<List<Comment>> getComment(@Path("pCoachId") int pCoachId,
                                   @Query("page") int page,
                                   @Query("requestType") String requestType);

    //查询教练评论
    @GET("api/v1/comment/listCoachComment/{coachId}")
    Call<List<CoachComment>> getListComment(@Path("coachId") int coachId,
                                            @Query("page") int page,
                                            @Query("requestType") String requestType);

    //查询时段详情
    @GET("api/v1/appointment/theTimeBlockInfo")
    Call<AppointDetail> appointDetail(@Query("coachId") int coachId,
                                      @Query("requestType") String requestType,
                                      @Query("appointmentDate") String appointmentDate,
                                      @Query("timeBlock") String timeBlock);

    //查询教练信息
    @GET("api/v1/coach/getCoachByIdForCoachApp")
    Call<ScoachInfo> getScoachInfo(@Query("requestType") String requestType,
                                   @Query("coachId") int coachId);


    /*个人教练接口*/

    //实名认证
    @FormUrlEncoded
    @POST("api/v1/appuser/addCertification")
    Call<AddCertificationEntity> addCertification(@Field("requestType") String requestType,
                                                  @Field("appUserId") Integer appUserId,
                                                  @Field("sex") Integer sex,
                                                  @Field("appUserTrueName") String appUserTrueName,
                                                  @Field("address") String address,
                                                  @Field("idCard") String idCard,
                                                  @Field("phoneNumber") String phoneNumber,
                                                  @Field("ImgFront") String ImgFront,
                                                  @Field("ImgOpposite") String ImgOpposite);

    /*******************************************指定学车*****************/
    //指定学车
    @GET("api/v1/pCoach/detail/{pCoachId}")
    Call<SelfCoach> selfCoachInfo(@Path("pCoachId") int pCoachId,
                                  @Query("subject") int subject,
                                  @Query("requestType") String requestType);

    //查询时段
    @GET("api/v1/pCoach/appointment/{coachId}")
    Call<SelfCoachTime> selfCoachTime(@Path("coachId") int coachId,
                                      @Query("requestType") String requestType,
                                      @Query("date") String date);
}
