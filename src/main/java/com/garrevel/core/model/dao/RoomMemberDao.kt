package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.RoomMember
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des membres de salon et de leur position de lecture (`last_read_seq`). */
@Dao
interface RoomMemberDao {

    @Query("SELECT * FROM room_members WHERE room_id = :roomId ORDER BY joined_at")
    fun observeByRoom(roomId: String): Flow<List<RoomMember>>

    @Query("SELECT * FROM room_members WHERE room_id = :roomId")
    suspend fun findByRoom(roomId: String): List<RoomMember>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(members: List<RoomMember>)

    /**
     * Stores seq exactly as given, even below the current value; nothing changes for a non-member.
     */
    @Query("UPDATE room_members SET last_read_seq = :seq WHERE room_id = :roomId AND user_id = :userId")
    suspend fun setLastReadSeq(roomId: String, userId: String, seq: Long)

    @Query("DELETE FROM room_members WHERE room_id = :roomId AND user_id = :userId")
    suspend fun delete(roomId: String, userId: String)

    /** Messages non lus du membre dans le salon (seq au-delà de sa position de lecture). */
    @Query(
        "SELECT COUNT(*) FROM messages " +
            "WHERE room_id = :roomId AND seq > COALESCE(" +
            "(SELECT last_read_seq FROM room_members WHERE room_id = :roomId AND user_id = :userId), 0)",
    )
    /**
     * Without a membership row or value, the read position counts as 0; rows with a null seq never
     * count. Example: last read 40, seqs 38 to 45 give 5.
     */
    suspend fun unreadCount(roomId: String, userId: String): Int
}
