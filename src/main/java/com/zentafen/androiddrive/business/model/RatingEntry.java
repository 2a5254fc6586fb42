/*
 * Holds a named rating item with its score, weight and average, and prints as its name alone.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;

public class RatingEntry implements Serializable { // 列表数据类
	private long id;
	private String name;
	private Float weight;
	private Float average;
	private Float score;

	public RatingEntry() {
	}

	/**
	 * Arguments come in the order average then weight, the reverse of how the setters are listed
	 * below.
	 */
	public RatingEntry(long id, String name, Float average, Float weight,
			Float score) {
		super();
		this.score = score;
		this.weight = weight;
		this.average = average;
		this.id = id;
		this.name = name;
	}

	/**
	 * Unboxes the Float score to double, so score must be set first. After the no-argument
	 * constructor it is null, and this call throws NullPointerException.
	 */
	public double getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public void setAverage(Float average) {
		this.average = average;
	}

	/**
	 * Writes the same name field that getName and toString read.
	 */
	public void setLabel(String labelTag) {
		this.name = labelTag;
	}

	@Override
	public String toString() {
		return name;
	}

}
