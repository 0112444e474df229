/*
 * Carries one tow request: a truck type, brand, model and registration number, a receiver's name
 * and phone, payment details (who pays, amount, method) and a trip with pickup and drop
 * coordinates, houses, landmarks and addresses. Each private field has one getter that returns it
 * and one setter that stores the argument as given, with no checks or conversion. truck_type,
 * paid_by and payment_method are boxed Integers, so an unset one is null, not 0.
 */
package com.quadenor.data.requestData;

/**
 * All fields start null and are mutable, so callers set only what applies; coordinates, amount and
 * distance are strings, not numbers.
 */
public class TowTruckParams {
    /**
     * camelCase unlike every other field; its accessors are getUserId and setUserId, while the
     * rest keep snake_case, such as getTruck_type.
     */
    private String userId;
    private Integer truck_type;
    private String from_lat;
    private String from_long;
    private String to_lat;
    private String to_long;
    private String brand_id;
    private String model_id;
    /**
     * Free text with no format check, passed on exactly as set.
     */
    private String registration_no;
    private String receiver_name;
    /**
     * The phone is text, so leading zeros or a plus sign survive as entered.
     */
    private String receiver_phone;
    private Integer paid_by;
    private String amount;
    private Integer payment_method;
    /**
     * Each side's address comes as three strings, house, landmark and full address, kept apart
     * from its coordinates declared earlier.
     */
    private String from_house;
    private String from_landmark;
    private String from_address;
    private String to_house;
    private String to_landmark;
    private String to_address;
    /**
     * Held as a String, unlike StoreHomeMoveParams, whose distance is a Float, so code that copies
     * between the two must convert.
     */
    private String distance;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getTruck_type() {
        return truck_type;
    }

    /**
     * Takes a boxed Integer, so passing null clears the type.
     */
    public void setTruck_type(Integer truck_type) {
        this.truck_type = truck_type;
    }

    public String getFrom_lat() {
        return from_lat;
    }

    public void setFrom_lat(String from_lat) {
        this.from_lat = from_lat;
    }

    public String getFrom_long() {
        return from_long;
    }

    public void setFrom_long(String from_long) {
        this.from_long = from_long;
    }

    public String getTo_lat() {
        return to_lat;
    }

    public void setTo_lat(String to_lat) {
        this.to_lat = to_lat;
    }

    public String getTo_long() {
        return to_long;
    }

    public void setTo_long(String to_long) {
        this.to_long = to_long;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getRegistration_no() {
        return registration_no;
    }

    public void setRegistration_no(String registration_no) {
        this.registration_no = registration_no;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public Integer getPaid_by() {
        return paid_by;
    }

    public void setPaid_by(Integer paid_by) {
        this.paid_by = paid_by;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Integer getPayment_method() {
        return payment_method;
    }

    /**
     * Like paid_by, a boxed Integer that reads back as null until set.
     */
    public void setPayment_method(Integer payment_method) {
        this.payment_method = payment_method;
    }

    public String getFrom_house() {
        return from_house;
    }

    public void setFrom_house(String from_house) {
        this.from_house = from_house;
    }

    public String getFrom_landmark() {
        return from_landmark;
    }

    public void setFrom_landmark(String from_landmark) {
        this.from_landmark = from_landmark;
    }

    public String getFrom_address() {
        return from_address;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public String getTo_house() {
        return to_house;
    }

    public void setTo_house(String to_house) {
        this.to_house = to_house;
    }

    public String getTo_landmark() {
        return to_landmark;
    }

    public void setTo_landmark(String to_landmark) {
        this.to_landmark = to_landmark;
    }

    public String getTo_address() {
        return to_address;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Stores whatever String is given, including null or text that is not a number.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }
}
