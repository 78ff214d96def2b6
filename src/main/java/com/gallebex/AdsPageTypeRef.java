/*
 * Carries the full generic type, an ArrayList of Ad, to Jackson so that AdsFeedTask's JSON array
 * decodes into typed ads.
 */
package com.gallebex;

import com.gallebex.datamodel.Ad;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

class AdsPageTypeRef extends TypeReference<ArrayList<Ad>> {
    final AdsFeedTask owner;

    AdsPageTypeRef(AdsFeedTask owner) {
        this.owner = owner;
    }
}
