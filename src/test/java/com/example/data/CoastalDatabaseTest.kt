/*
 * Exercises the Room database under Robolectric. It covers the recent-destinations DAO, the alert
 * delivery history with its reserve, mark and release steps behind a fixed clock, a reservation
 * held open by another thread, a storage whose reads fail, and the IHM tide month cache. Database
 * work runs on Dispatchers.IO or a separate thread, and setUp clears every table first.
 */
package com.example.data

import com.example.app
import com.example.data.local.AlertDeliveryRecordEntity
import com.example.data.local.CoastalDatabase
import com.example.data.local.IhmTideEventEntity
import com.example.data.local.IhmTideMonthCacheEntity
import com.example.data.local.RecentDestinationEntity
import com.example.domain.alerts.AlertDeliveryHistoryRepository
import com.example.domain.alerts.AlertDeliveryHistoryStorage
import com.example.domain.alerts.AlertDeliveryRecord
import com.example.domain.alerts.AlertHistoryWriteResult
import com.example.domain.alerts.RoomAlertDeliveryHistoryStorage
import com.example.resetAppState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** Issue 3: the whole database on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
class CoastalDatabaseTest {
    /**
     * A getter over the process-wide singleton, which resetAppState empties before each test.
     */
    private val db get() = CoastalDatabase.getDatabase(app())

    @Before
    fun setUp() = resetAppState()

    @Test
    fun recentsAreTrimmedToTheThreeNewest() = runBlocking(Dispatchers.IO) {
        val dao = db.userDestinationsDao()
        for (i in 1..5) {
            dao.insertRecent(RecentDestinationEntity("id$i", "Sitio $i", "Cádiz", 36.0 + i, -6.0, timestamp = 1_000L * i, elevation = if (i == 5) 3.5 else null))
        }
        // Five rows with timestamps 1000 to 5000, trimmed to three, keep the newest, and they read
        // back newest first.
        dao.trimRecentDestinations(3)
        val recents = dao.getRecentDestinations().first()
        assertEquals(listOf("id5", "id4", "id3"), recents.map { it.id })
        // A nullable elevation survives the round trip both when set and when null.
        assertEquals(3.5, recents.first().elevation!!, 0.0)
        assertEquals(null, recents.last().elevation)
    }

    @Test
    fun aDeliveredAlertIsRefusedUntilItsCooldownEnds() = runBlocking(Dispatchers.IO) {
        val start = Instant.parse("2026-07-01T10:00:00Z")
        // Builds a repository for each instant over the same Room table, so each call sees the
        // clock at that moment.
        fun history(at: Instant) = AlertDeliveryHistoryRepository(
            RoomAlertDeliveryHistoryStorage(db.alertDeliveryRecordDao()), clock = Clock.fixed(at, ZoneOffset.UTC))

        assertTrue(history(start).reserveDelivery("alert-1"))
        // A live reservation blocks a second one.
        assertFalse(history(start.plusSeconds(60)).reserveDelivery("alert-1"))
        assertEquals(AlertHistoryWriteResult.Stored, history(start).recordSuccessfulDelivery("alert-1"))
        // Releasing leaves a delivered record alone, so its cooldown still holds.
        history(start).releaseReservation("alert-1")
        // Five hours after delivery the id is still blocked, and seven hours after it can be
        // reserved again, so the cooldown ends in between.
        assertFalse(history(start.plus(Duration.ofHours(5))).reserveDelivery("alert-1"))
        assertTrue(history(start.plus(Duration.ofHours(7))).reserveDelivery("alert-1"))
        // A mark without a reservation is refused.
        assertTrue(history(start).recordSuccessfulDelivery("never-reserved") is AlertHistoryWriteResult.Failed)
    }

    @Test
    fun aReservationMadeMeanwhileByAnotherWorkerIsSeen() = runBlocking(Dispatchers.IO) {
        val dao = db.alertDeliveryRecordDao()
        val reserved = CountDownLatch(1)
        // Another worker's reservation, committed only after this one has started.
        val other = thread {
            db.runInTransaction {
                dao.insertOrUpdateSync(AlertDeliveryRecordEntity("alert-1", "RESERVED", 1_000L, 0L))
                reserved.countDown()
                Thread.sleep(500)
            }
        }
        reserved.await()
        // The latch guarantees the reservation row exists in the open transaction before this
        // attempt, which must come back false.
        assertFalse(dao.tryReserveSync("alert-1", 1_100L, 900L, 900L))
        // The join keeps the thread from outliving the test.
        other.join()
    }

    @Test
    fun aFailedHistoryReadLeavesTheStoredHistoryAlone() {
        val kept = listOf(AlertDeliveryRecord("alert-1", Instant.parse("2026-07-01T10:00:00Z")))
        // A storage whose every read throws and whose writes are kept, to see whether a failed
        // read ever leads to an overwrite.
        val storage = object : AlertDeliveryHistoryStorage {
            var records = kept
            override fun read(): List<AlertDeliveryRecord> = throw IllegalStateException("storage busy")
            override fun write(records: List<AlertDeliveryRecord>): Boolean { this.records = records; return true }
        }
        val history = AlertDeliveryHistoryRepository(storage, clock = Clock.fixed(Instant.parse("2026-07-01T12:00:00Z"), ZoneOffset.UTC))
        history.purgeExpired()
        assertFalse(history.reserveDelivery("alert-2"))
        assertTrue(history.recordSuccessfulDelivery("alert-2") is AlertHistoryWriteResult.Failed)
        // Purge, reserve and mark all met a failed read, and the stored records are still the
        // original list.
        assertEquals(kept, storage.records)
    }

    @Test
    fun aSavedIhmMonthReadsBackByLocalDay() = runBlocking(Dispatchers.IO) {
        val dao = db.ihmTideDao()
        // The month reads as not cached until saveTideMonthData stores its events together with
        // the month record.
        assertFalse(dao.isMonthCached(42, "202607"))
        dao.saveTideMonthData(
            listOf(
                IhmTideEventEntity(42, "2026-07-01", 1_782_900_000_000L, "pleamar", 3.1, "IHM"),
                IhmTideEventEntity(42, "2026-07-01", 1_782_880_000_000L, "bajamar", 0.6, "IHM"),
                IhmTideEventEntity(42, "2026-07-02", 1_782_990_000_000L, "pleamar", 3.0, "IHM"),
            ),
            IhmTideMonthCacheEntity(42, "202607", 1_782_000_000_000L, "Cádiz", "IHM"),
        )
        assertTrue(dao.isMonthCached(42, "202607"))
        // A day's events come back in time order: the bajamar has the smaller timestamp, so it
        // precedes the pleamar that was inserted first.
        assertEquals(listOf("bajamar", "pleamar"), dao.getEventsForDay(42, "2026-07-01").map { it.tipo })
        assertEquals("Cádiz", dao.getMonthCacheRecord(42, "202607")!!.puertoName)
        // The range ends fall exactly on the two first-day events and both are returned, so both
        // bounds are inclusive.
        assertEquals(2, dao.getEventsInRange(42, 1_782_880_000_000L, 1_782_900_000_000L).size)
    }
}
