/*
 * Read-only goods record set wholly by the constructor, with a getter per field. The eight
 * arguments are positional and type, state and id are all ints, so passing them out of order still
 * compiles.
 */
package com.xc.market.ui.entity;

/**
 * 商品信息，转成JSON后作为 goodsMapStr 提交
 */
public class GoodsInfo {

    private String name;
    /**
     * Stored as given; zero or negative counts are not rejected.
     */
    private int count;
    private String image;
    private int type;
    private String description;
    private int state;
    private int id;
    private double price; // 单位为元

    public GoodsInfo(String name, int count, String image, int type, String description, int state, int id, double price) {
        this.name = name;
        this.count = count;
        this.image = image;
        this.type = type;
        this.description = description;
        this.state = state;
        this.id = id;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return state;
    }

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }
}
