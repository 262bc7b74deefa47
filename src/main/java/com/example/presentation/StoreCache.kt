/*
 * Wraps a JSON string in a cache entity and saves it through the view model's DAO.
 */
package com.example.presentation

import com.example.data.local.CoastalCacheEntity

internal suspend fun CoastalViewModel.storeCache(jsonString: String) {
        cacheDao.insertCache(CoastalCacheEntity(jsonContent = jsonString))
    }
