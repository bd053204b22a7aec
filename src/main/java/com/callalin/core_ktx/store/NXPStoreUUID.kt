/*
 * Supplies one store UUID per process. It is read from NXPStorePreference when one is stored
 * there; otherwise a random one is generated and saved. The companion's init computes it once,
 * when the companion is first accessed. NXPStorePreference.initialize must have run before then,
 * or a fresh UUID is generated each run and never saved.
 */
package com.callalin.core_ktx.store

import com.callalin.core_ktx.core.log.ToyLog
import java.util.UUID

internal class NXPStoreUUID()
{
    companion object
    {
        // Assigned only in the init block below, so it holds one value for the life of the
        // process.
        private val storeUuid  : String

        init
        {
            storeUuid = NXPStoreUUID().getNexonStoreUUID()
            ToyLog.dd("storeUUID:${storeUuid}")
        }

        val uuid : String
            get()
            {
                return storeUuid
            }
    }

    private fun getNexonStoreUUID() : String
    {
        var uuid : String? = this.getPreferenceUUID()
        if(uuid != null)
        {
            // A UUID read from preferences is written back unchanged before it is returned.
            save(uuid)
            return uuid
        }

        uuid = getRandomUUID()
        save(uuid)

        return uuid
    }

    private fun getPreferenceUUID() : String?
    {
        val uuid = NXPStorePreference.uuid
        // An empty stored value counts as absent and leads to a new random UUID.
        if(uuid.isEmpty())
        {
            return null
        }

        ToyLog.dd("get storeUUID form Preference.")
        return uuid
    }

    private fun getRandomUUID() : String
    {
        ToyLog.dd("create storeUUID.")
        return UUID.randomUUID().toString()
    }

    private fun save(uuid:String)
    {
        if(uuid.isNotEmpty())
        {
            val result = this.setValue(uuid)
            ToyLog.dd("Save StoreUUID for Preference. result:${result}")
        }
    }

    private fun setValue(value:String) : Boolean
    {
        return NXPStorePreference.setUUID(value)
    }
}
