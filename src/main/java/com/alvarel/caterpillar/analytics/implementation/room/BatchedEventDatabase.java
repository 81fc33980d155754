/*
 * Room database whose only table is events, at schema version 1; Room generates the implementation
 * behind getEventDao.
 */
package com.alvarel.caterpillar.analytics.implementation.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.alvarel.caterpillar.analytics.EventEntity;

/** The module's local store of event batches. */
@Database(entities = {EventEntity.class}, version = 1, exportSchema = false)
public abstract class BatchedEventDatabase extends RoomDatabase {
    public abstract EventDao getEventDao();
}
