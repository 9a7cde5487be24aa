/*
 * Holds the region list parsed from JSON, where each region carries its own centers, and derives
 * flat views from it: region names and ids, all centers, the centers open for online booking, and
 * name lookups by id. Every derived method walks regions, so regions must be set before any of
 * them is called. The centers field is ignored by JSON and is set only through setCenters;
 * getCentersModel builds its result from the regions rather than from that field.
 */
package com.dorvotor.sats.api.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Class for storing centers and regions info and for getting regions names
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionsModel {
    @JsonIgnore
    private CentersModel centers;
    private ArrayList<RegionModel> regions;

    public ArrayList<RegionModel> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<RegionModel> regions) {
        this.regions = regions;
    }

    public void setCenters(CentersModel centers) {
        this.centers = centers;
    }

    @JsonIgnore
    public ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<String>();

        for (RegionModel region : regions) {
            names.add(region.getName());
        }

        return names;
    }

    /**
     * method for getting list of Region ids from RegionsModel
     */
    @JsonIgnore
    public ArrayList<String> getRegionIds() {
        ArrayList<String> ids = new ArrayList<String>();

        for (RegionModel region : regions) {
            ids.add(region.getId());
        }

        return ids;
    }

    /**
     * Wraps the flattened center list from getCenters in a new CentersModel, so the result
     * reflects the regions at the time of the call.
     */
    public CentersModel getCentersModel() {
        CentersModel res = new CentersModel();
        res.setCenters(getCenters());
        return res;
    }

    /**
     * Keeps only the centers whose isAvailableForOnlineBooking is true, in region order and then
     * in each region's center order.
     */
    public ArrayList<CenterModel> getCentersAvailableForBooking() {
        ArrayList<CenterModel> centers = new ArrayList<CenterModel>();

        for (RegionModel region : regions) {
            for (CenterModel center : region.getCenters()) {
                if (center.isAvailableForOnlineBooking()) {
                    centers.add(center);
                }
            }
        }

        return centers;
    }

    /**
     * method for getting list of CenterModel from region model
     */
    @JsonIgnore
    public ArrayList<CenterModel> getCenters() {
        ArrayList<CenterModel> centers = new ArrayList<CenterModel>();

        for (RegionModel region : regions) {
            for (CenterModel center : region.getCenters()) {
                centers.add(center);
            }
        }

        return centers;
    }

    /**
     * method for getting center name by center id
     */
    public String getCenterNameById(String centerId) {
        // Matches on the center's filter id rather than its id, skipping centers that have no
        // filter id. The first match wins, and null means no center matched.
        String name = null;
        for (CenterModel center : getCenters()) {
            String filterId = center.getFilterId();
            if (filterId != null && filterId.equals(centerId)) {
                name = center.getName();
                break;
            }
        }

        return name;
    }

    /**
     * method for getting region name by id
     */
    public String getNameById(String regionId) {

        // Returns the name of the first region whose id equals regionId, or null if none does.
        // Each region id must be non-null, and a null regionId never matches.
        String name = null;
        for (RegionModel region : regions) {
            if (region.getId().equals(regionId)) {
                name = region.getName();
                break;
            }
        }

        return name;
    }

}
