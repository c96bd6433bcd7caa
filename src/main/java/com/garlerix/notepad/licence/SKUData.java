package com.garlerix.notepad.licence;

/**
 * One product and how many times it was fulfilled.
 */
class SKUData {

    private String sku;
    private int fulfilledCount = 0;

    public SKUData(String sku) {
        this.sku = sku;
    }

    public String getSKU() {
        return sku;
    }

    public int getFulfilledCount() {
        return fulfilledCount;
    }

    public void setFulfilledCount(int fulfilledCount) {
        this.fulfilledCount = fulfilledCount;
    }
}
