/*
 * Room DAO for the events table; it only inserts rows.
 */
package com.alvarel.caterpillar.analytics.implementation.room;

import androidx.room.Dao;
import androidx.room.Insert;

import com.alvarel.caterpillar.analytics.EventEntity;

@Dao
public interface EventDao {
    @Insert
    void insert(EventEntity event);
}
