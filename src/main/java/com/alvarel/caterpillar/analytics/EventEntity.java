/*
 * Room entity for the events table, one row per saved event batch.
 */
package com.alvarel.caterpillar.analytics;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One saved batch: the app key and the batch's events as JSON. */
@Entity(tableName = "events")
public class EventEntity {
    /**
     * The constructor never sets id, so new entities start at 0, which Room treats as unset and
     * replaces with a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    @NonNull
    public String appKey;
    @NonNull
    public String json;

    public EventEntity(@NonNull String appKey, @NonNull String json) {
        this.appKey = appKey;
        this.json = json;
    }
}
