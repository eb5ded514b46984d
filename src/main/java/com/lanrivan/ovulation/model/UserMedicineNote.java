/*
 * One row of the medicine note table, read and written by column name through DatabaseHelper; the
 * edit screen changes medicine_name and the day list changes used_days.
 */
package com.lanrivan.ovulation.model;

/**
 * A row of user_medicine_note; the fields are named as its columns.
 */
public class UserMedicineNote {
    /**
     * The row id that the screens query and save by, through "_id = ?".
     */
    public long _id;
    public String medicine_name;
    /** 0 to 4: the screen that MedicineAdapter opens for it. */
    public int medicine_type;
    /** Seconds since the epoch. */
    public long start_date;
    public long pill_days;
    /** The injection cycle in weeks. */
    public int break_days;
    public int is_daily_using;
    public int is_notification;
    /** Seconds after midnight. */
    public long notification_time;
    /** Comma-separated day numbers, or null. */
    public String used_days;
}
