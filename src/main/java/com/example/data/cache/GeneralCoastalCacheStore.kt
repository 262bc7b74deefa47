/*
 * Keeps typed, identity-keyed JSON envelopes as rows of one cache table, never touching the legacy
 * row, and returns a payload only while its type's TTL holds. Read and write each run under the
 * same mutex, so this store's scans, inserts and deletes never interleave. Reads delete rows they
 * cannot trust; writes overwrite the matching row or allocate a new id, then prune that data type.
 */
package com.example.data.cache

import com.example.data.local.CoastalCacheDao
import com.example.data.local.CoastalCacheEntity
import com.squareup.moshi.Moshi
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GeneralCoastalCacheStore(
    private val dao: CoastalCacheDao,
    moshi: Moshi,
    private val maxEntriesPerType: Int = 8
) {
    private val adapter = moshi.adapter(GeneralCacheEnvelope::class.java)
    private val mutex = Mutex()

    /**
     * Rejects unset or future timestamps; with ttlMillis 60000 and updatedAt 1000, now 61000 gives
     * true and 61001 gives false.
     */
    fun isWithinTtl(type: GeneralCacheDataType, updatedAt: Long, now: Long): Boolean =
        updatedAt > 0L && now >= updatedAt && now - updatedAt <= type.ttlMillis

    suspend fun read(type: GeneralCacheDataType, identity: String, now: Long): GeneralCacheReadResult? = mutex.withLock {
        dao.getAllCaches()
            .asSequence()
            .filter { it.id != LEGACY_ROW_ID }
            .forEach { entity ->
                val envelope = runCatching { adapter.fromJson(entity.jsonContent) }.getOrNull()
                // Rows that cannot be parsed or are inconsistent are removed while scanning.
                if (envelope == null || envelope.formatVersion != GeneralCacheIdentity.FORMAT_VERSION || envelope.updatedAtEpochMillis != entity.timestamp || envelope.payload.isBlank()) {
                    dao.deleteCacheById(entity.id)
                    return@forEach
                }
                if (envelope.dataType != type || envelope.identity != identity) return@forEach
                // This return leaves read itself, so the first row matching type and identity
                // decides, and an expired match yields null without scanning further.
                return if (isWithinTtl(type, envelope.updatedAtEpochMillis, now)) {
                    GeneralCacheReadResult(envelope.payload, envelope.updatedAtEpochMillis)
                } else {
                    null
                }
            }
        null
    }

    suspend fun write(envelope: GeneralCacheEnvelope) = mutex.withLock {
        require(envelope.formatVersion == GeneralCacheIdentity.FORMAT_VERSION)
        require(envelope.updatedAtEpochMillis > 0L && envelope.payload.isNotBlank())
        val existing = dao.getAllCaches()
            .filter { it.id != LEGACY_ROW_ID }
            .mapNotNull { entity -> runCatching { adapter.fromJson(entity.jsonContent) }.getOrNull()?.let { entity to it } }
        val target = existing.firstOrNull { it.second.dataType == envelope.dataType && it.second.identity == envelope.identity }
        // A new id is the table maximum plus one, but at least 100, so with only the legacy row
        // present it becomes 100.
        val id = target?.first?.id ?: (dao.getMaxCacheId() + 1).coerceAtLeast(FIRST_GENERAL_ROW_ID)
        dao.insertCache(CoastalCacheEntity(id, adapter.toJson(envelope), envelope.updatedAtEpochMillis))
        // Keep only the newest entries of this data type, including the one just written.
        (existing.filter { it.first.id != id && it.second.dataType == envelope.dataType } +
            listOf(CoastalCacheEntity(id, "", envelope.updatedAtEpochMillis) to envelope))
            .sortedByDescending { it.second.updatedAtEpochMillis }
            .drop(maxEntriesPerType)
            .forEach { dao.deleteCacheById(it.first.id) }
    }

    companion object {
        const val FIRST_GENERAL_ROW_ID = 100
        const val LEGACY_ROW_ID = 1
    }
}
