/*
 * Carries one home-move request as private fields, each with a plain getter and setter that store
 * and return the value unchanged. No setter checks its input, so any field not set stays null.
 * Values are Strings except distance (Float) and payment_method and paid_by (Integer). The pickup
 * and drop sides mirror each other: latitude, longitude, address, house and landmark, with from_
 * or to_ prefixes.
 */
package com.quadenor.data.requestData;

public class StoreHomeMoveParams {
    /**
     * The only camelCase field; every other field keeps a snake_case name, and its accessors
     * follow the same spelling, such as getVilla_id.
     */
    private String userId;
    private String villa_id;
    /**
     * A Float here, while villa_id, amount and the coordinates are Strings.
     */
    private Float distance;
    private String amount;
    private Integer payment_method;
    private Integer paid_by;
    private String pickup_date;
    private String pickup_time;
    /**
     * Coordinates are held as text, so callers must turn the number into a String themselves, and
     * nothing here checks that it is numeric.
     */
    private String from_lat;
    private String from_long;
    private String from_address;
    private String from_house;
    private String from_landmark;
    /**
     * The drop side repeats the five pickup fields with a to_ prefix.
     */
    private String to_lat;
    private String to_long;
    private String to_address;
    private String to_house;
    private String to_landmark;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVilla_id() {
        return villa_id;
    }

    public void setVilla_id(String villa_id) {
        this.villa_id = villa_id;
    }

    public Float getDistance() {
        return distance;
    }

    /**
     * Accepts null because the field is a boxed Float; a null distance stays null rather than
     * becoming 0.
     */
    public void setDistance(Float distance) {
        this.distance = distance;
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
     * Boxed Integer, so an unset payment method reads back as null rather than 0.
     */
    public void setPayment_method(Integer payment_method) {
        this.payment_method = payment_method;
    }

    public Integer getPaid_by() {
        return paid_by;
    }

    public void setPaid_by(Integer paid_by) {
        this.paid_by = paid_by;
    }

    /**
     * Date and time are separate strings; nothing here joins or parses them.
     */
    public String getPickup_date() {
        return pickup_date;
    }

    public void setPickup_date(String pickup_date) {
        this.pickup_date = pickup_date;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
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

    public String getFrom_address() {
        return from_address;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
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

    public String getTo_address() {
        return to_address;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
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
}
