// Stand-in for the QuickGame SDK's order bean, which no registry serves.
package com.quickgame.android.sdk.bean;

public class QGOrderInfo {
    private String orderSubject;
    private String productOrderId;
    private String extrasParams;
    private String goodsId;
    private float amount;
    private String callbackURL;
    private String suggestCurrency;
    private String skuType;

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    @Override
    public String toString() {
        return "order{id=" + productOrderId + ", subject=" + orderSubject + ", goodsId=" + goodsId + ", amount="
                + amount + " " + suggestCurrency + ", skuType=" + skuType + ", extras=" + extrasParams
                + ", callbackURL=" + callbackURL + "}";
    }
}
