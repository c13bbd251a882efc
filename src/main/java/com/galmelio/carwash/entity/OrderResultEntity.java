/*
 * Holds the result of placing an order: status code, order number and car, remaining seconds,
 * money amounts kept as strings, server code and message, and a nested OrderExtra detail.
 * Accessors pair snake-case method names such as getRemain_seconds with camel-case public fields,
 * so the same value can be read either way. cashBalanceTotal, valueAddsPrice, statusCode and
 * detail have no accessors and are used through the public fields.
 */
package com.galmelio.carwash.entity;

public class OrderResultEntity {
    public int statusCode;
    public String ordernum;
    public String ordercar;
    /**
     * remainSeconds is a long, and its setter also takes a long, so no narrowing happens on the
     * way in.
     */
    public long remainSeconds;
    public String price;
    public String code;
    public String message;
    public String valueAddsId;
    public String valueAddsName;
    public String serverItemsDesc;
    /**
     * The field name despoiteMoney is reached through getDespoite_money and setDespoite_money.
     */
    public String despoiteMoney;
    /** Wallet balance that an added service's payment can use. */
    public String cashBalanceTotal;
    /** Price of the added services. */
    public String valueAddsPrice;
    /**
     * detail is created when the result is constructed, so it is non-null unless a caller assigns
     * null to it.
     */
    public OrderExtra detail = new OrderExtra();

    public String getDespoite_money() {
        return despoiteMoney;
    }

    public void setDespoite_money(String despoite_money) {
        this.despoiteMoney = despoite_money;
    }

    public String getServer_items_desc() {
        return serverItemsDesc;
    }

    public void setServer_items_desc(String server_items_desc) {
        this.serverItemsDesc = server_items_desc;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public long getRemain_seconds()
    {
        return remainSeconds;
    }

    public void setRemain_seconds(long remainSeconds)
    {
        this.remainSeconds = remainSeconds;
    }

    public String getOrdernum()
    {
        return ordernum;
    }

    public void setOrdernum(String ordernum)
    {
        this.ordernum = ordernum;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getOrdercar()
    {
        return ordercar;
    }

    public void setOrdercar(String ordercar)
    {
        this.ordercar = ordercar;
    }

    public String getValue_adds_id() {
        return valueAddsId;
    }

    public void setValue_adds_id(String value_adds_id) {
        this.valueAddsId = value_adds_id;
    }

    public String getValue_adds_name() {
        return valueAddsName;
    }

    public void setValue_adds_name(String value_adds_name) {
        this.valueAddsName = value_adds_name;
    }

    /**
     * OrderExtra is an inner, non-static class. An instance needs an enclosing OrderResultEntity,
     * as in result.new OrderExtra(), and keeps a reference to it.
     */
    public class OrderExtra{
        public String key;
        public String value;
        /** The purchase agreement's page and title. */
        public String url;
        public String desc;
    }
}
