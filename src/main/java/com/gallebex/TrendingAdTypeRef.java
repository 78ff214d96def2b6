/*
 * Gives Jackson the full ArrayList of Ad type so that TrendingAdsTask's JSON array decodes into
 * typed ads.
 */
package com.gallebex;

import com.gallebex.datamodel.Ad;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

class TrendingAdTypeRef extends TypeReference<ArrayList<Ad>> {
    final TrendingAdsTask owner;

    TrendingAdTypeRef(TrendingAdsTask owner) {
        this.owner = owner;
    }
}
