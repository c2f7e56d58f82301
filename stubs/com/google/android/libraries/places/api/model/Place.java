// Stand-in for Google Places' Place: a known place with its name, position and types (those the app names).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import java.util.List;

public final class Place {
    private final String id;
    private final String name;
    private final LatLng latLng;
    private final List<Type> types;

    public Place(String id, String name, LatLng latLng, List<Type> types) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
        this.types = types;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public List<Type> getTypes() {
        return types;
    }

    /**
     * Only two fields exist in this stub. The SDK's Place.Field lists many more, such as ID, NAME
     * and ADDRESS.
     */
    public enum Field { LAT_LNG, TYPES }

    public enum Type {
        ADMINISTRATIVE_AREA_LEVEL_1, ADMINISTRATIVE_AREA_LEVEL_2, ADMINISTRATIVE_AREA_LEVEL_3,
        ADMINISTRATIVE_AREA_LEVEL_4, ADMINISTRATIVE_AREA_LEVEL_5, AIRPORT, ARCHIPELAGO, ATM, BAKERY, BANK,
        CAR_DEALER, CAR_RENTAL, CAR_REPAIR, CAR_WASH, CASINO, CEMETERY, CONTINENT, COUNTRY, DENTIST, DOCTOR,
        DRUGSTORE, ELECTRICIAN, EMBASSY, FIRE_STATION, FUNERAL_HOME, HINDU_TEMPLE, HOSPITAL, INSURANCE_AGENCY,
        LAWYER, LOCALITY, MOSQUE, PAINTER, PHYSIOTHERAPIST, PLUMBER, POLICE, REAL_ESTATE_AGENCY, SUBLOCALITY,
        SUBLOCALITY_LEVEL_1, SUBLOCALITY_LEVEL_2, SUBLOCALITY_LEVEL_3, SUBLOCALITY_LEVEL_4, SUBLOCALITY_LEVEL_5,
        SYNAGOGUE, TRAVEL_AGENCY, VETERINARY_CARE
    }
}
