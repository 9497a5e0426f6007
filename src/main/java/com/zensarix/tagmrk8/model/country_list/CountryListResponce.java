package com.zensarix.tagmrk8.model.country_list;

/**
 * A country of the country list.
 */
public class CountryListResponce {
}
