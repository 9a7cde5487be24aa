/*
 * Ordered list of centers, with helpers for name and filter-id lists and for favourite handling.
 * setUserFavourites marks each center whose id matches a favourite. The two filter methods return
 * new models holding the same CenterModel objects, chosen by their favourite or checked flag.
 */
package com.dorvotor.sats.api.model;

import com.dorvotor.sats.booking.models.FilterableByUserFavourites;

import java.util.ArrayList;
import java.util.List;

public class CentersModel implements FilterableByUserFavourites<CenterModel>{

    ArrayList<CenterModel> mCenters;

    public CentersModel(){
        mCenters = new ArrayList<>();
    }

    public ArrayList<CenterModel> getCenters() {
        return mCenters;
    }
    public void setCenters(ArrayList<CenterModel> centers) {
        mCenters = centers;
    }

    public void addCenter(CenterModel m) {
        mCenters.add(m);
    }

    /**
     * Names and filter ids come back in center order, so index i in each list refers to the same
     * center.
     */
    public ArrayList<String> getCenterNames() {
        ArrayList<String> names = new ArrayList<>();
        for (CenterModel c : mCenters) {
            names.add(c.getName());
        }
        return names;
    }

    public ArrayList<String> getCenterFilterIds() {
        ArrayList<String> names = new ArrayList<>();
        for (CenterModel c : mCenters) {
            names.add(c.getFilterId());
        }
        return names;
    }

    @Override
    public CentersModel filterWithUserFavourites() {

        ArrayList<CenterModel> mFavouriteCenters = new ArrayList<>();

        for(CenterModel centerModel : mCenters){
            if(centerModel.isFavorite()){
                mFavouriteCenters.add(centerModel);
            }

        }
        CentersModel res = new CentersModel();
        res.setCenters(mFavouriteCenters);

        return res;

    }

    /**
     * Compares every center with every favourite by id and only ever sets the flag to true;
     * centers missing from the list keep whatever flag they had.
     */
    @Override
    public  void setUserFavourites(List<CenterModel> favourites) {
        for(CenterModel center : mCenters){
            for(CenterModel favCenter : favourites){
                if(center.getId().equals(favCenter.getId())){
                    center.setFavorite(true);
                }
            }
        }
    }

    @Override
    public CentersModel filterWithUserFavouritesChecked() {
        ArrayList<CenterModel> mFavouriteCenters = new ArrayList<>();

        for(CenterModel centerModel : mCenters){
            if(centerModel.isChecked()){
                mFavouriteCenters.add(centerModel);
            }

        }
        CentersModel res = new CentersModel();
        res.setCenters(mFavouriteCenters);

        return res;
    }
}
