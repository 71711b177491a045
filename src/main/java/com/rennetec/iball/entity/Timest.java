/*
 * Immutable date triple: the constructor stores year, month and day as given, with no range check,
 * and only getters follow.
 */
package com.rennetec.iball.entity;

/**
 * 一个日期：年、月（从1开始）、日
 */
public class Timest {

    private int year;

    private int month;

    private int day;

    public Timest(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
