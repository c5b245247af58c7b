// Stand-in for the device's geocoding service, which Robolectric does not run: the lookup of an
// address answers at once that nothing matches, instead of waiting 15 s for the missing service.
package standin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class GeocoderStandIn {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
                                                double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        return new ArrayList<>();
    }
}
