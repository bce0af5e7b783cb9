/*
 * Holds a standard's chapter list; each Catalog offers only getters for its id and name.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog of a standard: its chapters.
 */
public class CatalogBean {
    /**
     * Starts as an empty list, and getCatalogs returns this same list, so a caller's changes show
     * here.
     */
    private List<Catalog> catalogs = new ArrayList<>();

    public List<Catalog> getCatalogs() {
        return catalogs;
    }

    public static class Catalog {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
