/*
 * Does the per-batch work of a parallel full index. For each entity info, it streams every object
 * from that entity's provider into the session, evicting as it goes, and stops early once the
 * device is no longer running.
 */
package com.norvatro.kernel.search.gps;

import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;
import com.norvatro.security.Privileged;

import org.compass.core.CompassException;
import org.compass.core.CompassSession;
import org.compass.gps.device.support.parallel.IndexEntitiesIndexer;
import org.compass.gps.device.support.parallel.IndexEntity;
import org.compass.gps.spi.CompassGpsInterfaceDevice;

/**
 * Indexes the given entities using their own {@link com.norvatro.kernel.search.gps.api.SpiderEntityProvider}.
 * This allows multiple threads to be used when executing the full index process.
 */
public class SpiderIndexEntitiesIndexer
    implements IndexEntitiesIndexer
{
    private final CompassGpsInterfaceDevice gpsDevice;

    public SpiderIndexEntitiesIndexer(CompassGpsInterfaceDevice gpsDevice)
    {
        this.gpsDevice = gpsDevice;
    }

    @Privileged
    public void performIndex(CompassSession session, IndexEntity[] entities) throws CompassException
    {
        for (IndexEntity entity : entities)
        {
            SpiderEntityInfo spiderEntity = (SpiderEntityInfo) entity;

            SpiderEntityProvider entityProvider = spiderEntity.getEntityProvider();

            // Entities without a provider are skipped.
            if (entityProvider != null)
            {
                for (Object object : entityProvider.getAll())
                {
                    // Checked before each object, so a stop ends the batch promptly; returning
                    // also leaves the remaining entities in this batch unindexed.
                    if (!gpsDevice.isRunning())
                    {
                        return;
                    }

                    // evict the session after each created object
                    session.create(object);
                    // Evicting after each create keeps the session from holding every object from
                    // a large provider at once.
                    session.evictAll();
                }
            }
        }
    }
}
