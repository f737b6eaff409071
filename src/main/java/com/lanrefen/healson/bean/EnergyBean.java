/*
 * Holds three int values, liveEnergy, sportEnergy and foodGet, each with a getter and setter.
 */
package com.lanrefen.healson.bean;

public class EnergyBean {

	/**
	 * Each starts at 1, not 0. They have package access, so classes in this package can also read
	 * and write them directly.
	 */
	int liveEnergy=1,sportEnergy=1,foodGet=1;

	public int getLiveEnergy() {
		return liveEnergy;
	}

	public void setLiveEnergy(int liveEnergy) {
		this.liveEnergy = liveEnergy;
	}

	public int getSportEnergy() {
		return sportEnergy;
	}

	public void setSportEnergy(int sportEnergy) {
		this.sportEnergy = sportEnergy;
	}

	public int getFoodGet() {
		return foodGet;
	}

	public void setFoodGet(int foodGet) {
		this.foodGet = foodGet;
	}
	
}
