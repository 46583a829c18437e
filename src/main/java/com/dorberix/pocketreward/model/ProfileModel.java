package com.dorberix.pocketreward.model;

public class ProfileModel {

    int coins;

    /**
     * Coins stay 0 until the setter is called.
     */
    public ProfileModel() {
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
