/*
 * Relays Android location callbacks to one owner: each new fix goes to the owner's static a
 * method. A disabled provider passes null to a and then calls c. An enabled provider calls b.
 * Status changes are ignored.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import cn.jpush.android.b.g;

public final class GpsListener implements LocationListener
{
    final g owner;

    public GpsListener(final g owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        g.a(this.owner, location);
    }

    @Override
    public final void onProviderDisabled(final String s) {
        g.a(this.owner, null);
        this.owner.c();
    }

    @Override
    public final void onProviderEnabled(final String s) {
        this.owner.b();
    }

    @Override
    public final void onStatusChanged(final String s, final int n, final Bundle bundle) {
    }
}
