package com.belrador.dorvezo.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.my.base.utils.LocationUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Locates in the background from the system's last known position and looks up its city name.
 * On the main thread it fills Utils.gpsLatitude/gpsLongtitude, Utils.city and Utils.hasLocated,
 * then posts BusCenter.LocationEvent.
 */
public class LocationUtil {

    public static void startLocation(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                final Location location = new LocationUtils().getLocations(appContext);
                String city = null;
                if (location != null && Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = new Geocoder(appContext, Locale.CHINA)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            city = addresses.get(0).getLocality();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final String cityName = city;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (location != null) {
                            Utils.gpsLatitude = location.getLatitude();
                            Utils.gpsLongtitude = location.getLongitude();
                            if (cityName != null) {
                                Utils.city = cityName;
                            }
                            Utils.hasLocated = true;
                        }
                        EventBus.getDefault().post(BusCenter.LocationEvent.newInstance(location != null));
                    }
                });
            }
        }.start();
    }

    /**
     * A city is usable when it has a name and either a district ID other than "0" or coordinates
     * (a GPS city has ID "0").
     */
    public static boolean isCityAvailable(CityEntity city) {
        return city != null && !Utils.isEmpty(city.getName())
                && ((!Utils.isEmpty(city.ID) && !"0".equals(city.ID)) || city.lat != 0 || city.lon != 0);
    }
}
