package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class AlertDeliveryRecordDao_Impl1 : EntityInsertAdapter<AlertDeliveryRecordEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `alert_delivery_history` (`deduplicationId`,`state`,`reservedAtEpochMs`,`deliveredAtEpochMs`) VALUES (?,?,?,?)"

    /**
     * Indexes are 1-based and must follow the column order in createQuery. REPLACE deletes any row
     * with the same deduplicationId first.
     */
    protected override fun bind(statement: SQLiteStatement, entity: AlertDeliveryRecordEntity) {
        statement.bindText(1, entity.deduplicationId)
        statement.bindText(2, entity.state)
        statement.bindLong(3, entity.reservedAtEpochMs)
        statement.bindLong(4, entity.deliveredAtEpochMs)
    }
}
