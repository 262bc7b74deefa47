/*
 * Room access to the recent and favorite destination tables, both keyed by a string id. Reads are
 * Flows that re-emit when their table changes; writes suspend, and inserts replace any row with
 * the same id.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDestinationsDao {

    /**
     * Returns the newest rows first and caps the result at ten, even if more rows stay stored
     * until they are trimmed.
     */
    @Query("SELECT * FROM user_destinations_recent ORDER BY timestamp DESC LIMIT 10")
    fun getRecentDestinations(): Flow<List<RecentDestinationEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecent(recent: RecentDestinationEntity)

    /**
     * Keeps the maxItems newest rows by timestamp and deletes the rest; for example, with 12 rows
     * and maxItems 10, the two oldest are removed.
     */
    @Query("DELETE FROM user_destinations_recent WHERE id NOT IN (SELECT id FROM user_destinations_recent ORDER BY timestamp DESC LIMIT :maxItems)")
    suspend fun trimRecentDestinations(maxItems: Int)

    @Query("DELETE FROM user_destinations_recent WHERE id = :id")
    suspend fun deleteRecentById(id: String)

    @Query("DELETE FROM user_destinations_recent")
    suspend fun clearRecents()


    @Query("SELECT * FROM user_destinations_favorites ORDER BY timestamp DESC")
    fun getFavoriteDestinations(): Flow<List<FavoriteDestinationEntity>>

    @Query("SELECT EXISTS(SELECT 1 FROM user_destinations_favorites WHERE id = :id)")
    fun isFavorite(id: String): Flow<Boolean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: FavoriteDestinationEntity)

    @Query("DELETE FROM user_destinations_favorites WHERE id = :id")
    suspend fun deleteFavoriteById(id: String)
}
