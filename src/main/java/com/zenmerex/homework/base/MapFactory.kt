package com.zenmerex.homework.base

class MapFactory {

    companion object Creator {

        /**
         * Returns a new empty map on each call, so callers never share one.
         */
        fun create():HashMap<String,String>{
            return HashMap()
        }
    }
   }
