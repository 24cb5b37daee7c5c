/*
 * Plain holder for one order record, with a getter and setter per field and no other logic.
 * Object-typed fields take any value and need a cast or toString by the caller. The int, long and
 * double fields read 0 when never set, so an absent value and a real zero look alike.
 */
package com.prisadex.lealcoach.bean;

public class CoachDispatch {
    /**
     * An Object rather than a number, so comparing ids needs equals rather than ==. A caller must
     * know the stored type before casting.
     */
    private Object id;
    private int    userId;
    private int    subject;
    /**
     * type is a String that is kept apart from the int carType and the String carTypeName; none of
     * the three setters changes another.
     */
    private String type;
    private int    orderStatus;
    private int    pcoachId;
    private int    trainingSiteId;
    private int    orderType;
    /**
     * A double, so amounts such as 0.1 are held as binary approximations.
     */
    private double money;
    /**
     * payTime, startTime, endTime, orderTime, receiveTime and cancelTime are all Objects, unlike
     * trainingDate, which is a long.
     */
    private Object payTime;
    /**
     * isPaid and isCancelled are ints, not booleans, so any int can be stored; nothing here limits
     * them to 0 or 1.
     */
    private int    isPaid;
    private int    carType;
    private Object startTime;
    private Object endTime;
    private int    isCancelled;
    private Object reasonCancellation;
    private Object orderTime;
    /**
     * pcoachName and pcoachPhoneNumber are Objects, while studentPhoneNumber and nickname are
     * Strings.
     */
    private Object pcoachName;
    private Object pcoachPhoneNumber;
    /**
     * trainingDa and trainingTime are Strings separate from the long trainingDate; setting one
     * leaves the others unchanged.
     */
    private String trainingDa;
    /**
     * stuphone and stuname are independent of studentPhoneNumber and nickname. Each has its own
     * accessors, and no setter touches another field.
     */
    private Object stuphone;
    private Object stuname;
    private String headimg;
    private String trainingTime;
    private long trainingDate;
    private int    cancelType;
    private Object receiveTime;
    private String siteName;
    private String carTypeName;
    private Object cancelTime;
    private String studentPhoneNumber;
    private String nickname;
    private String orderAddress;

    /**
     * The accessors follow no field order, and each returns or replaces only its own field.
     */
    public String getStudentPhoneNumber() {
        return studentPhoneNumber;
    }

    public void setStudentPhoneNumber(String studentPhoneNumber) {
        this.studentPhoneNumber = studentPhoneNumber;
    }

    /**
     * Returns the stored reference as it is; callers cast it to whatever type was set.
     */
    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPcoachId() {
        return pcoachId;
    }

    public void setPcoachId(int pcoachId) {
        this.pcoachId = pcoachId;
    }

    public int getTrainingSiteId() {
        return trainingSiteId;
    }

    public void setTrainingSiteId(int trainingSiteId) {
        this.trainingSiteId = trainingSiteId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public Object getPayTime() {
        return payTime;
    }

    public void setPayTime(Object payTime) {
        this.payTime = payTime;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public int getIsCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(int isCancelled) {
        this.isCancelled = isCancelled;
    }

    public Object getReasonCancellation() {
        return reasonCancellation;
    }

    public void setReasonCancellation(Object reasonCancellation) {
        this.reasonCancellation = reasonCancellation;
    }

    public Object getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Object orderTime) {
        this.orderTime = orderTime;
    }

    public Object getPcoachName() {
        return pcoachName;
    }

    public void setPcoachName(Object pcoachName) {
        this.pcoachName = pcoachName;
    }

    public Object getPcoachPhoneNumber() {
        return pcoachPhoneNumber;
    }

    public void setPcoachPhoneNumber(Object pcoachPhoneNumber) {
        this.pcoachPhoneNumber = pcoachPhoneNumber;
    }

    /**
     * Returns 0 when no date was set.
     */
    public long getTrainingDate() {
        return trainingDate;
    }

    public void setTrainingDate(long trainingDate) {
        this.trainingDate = trainingDate;
    }

    public String getTrainingDa() {
        return trainingDa;
    }

    public void setTrainingDa(String trainingDa) {
        this.trainingDa = trainingDa;
    }

    public Object getStuphone() {
        return stuphone;
    }

    public void setStuphone(Object stuphone) {
        this.stuphone = stuphone;
    }

    public Object getStuname() {
        return stuname;
    }

    public void setStuname(Object stuname) {
        this.stuname = stuname;
    }

    public String getTrainingTime() {
        return trainingTime;
    }

    public void setTrainingTime(String trainingTime) {
        this.trainingTime = trainingTime;
    }

    public int getCancelType() {
        return cancelType;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public Object getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Object receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public Object getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(Object cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }
}
