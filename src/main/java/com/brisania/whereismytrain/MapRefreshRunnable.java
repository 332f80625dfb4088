/*
 * Wraps the viewer's refreshMap call in a Runnable.
 */
package com.brisania.whereismytrain;

class MapRefreshRunnable implements Runnable
{
    final MtaMapViewer viewer;

    MapRefreshRunnable(MtaMapViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void run()
    {
        viewer.refreshMap();
    }
}
