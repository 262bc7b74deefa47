/*
 * Loads the stored cache row from the view model's DAO; the result may be null.
 */
package com.example.presentation

import com.example.data.local.CoastalCacheEntity

internal suspend fun CoastalViewModel.readCache(): CoastalCacheEntity? {
        return cacheDao.getCache()
    }
