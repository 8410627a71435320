/*
 * Setters for audit dates and users; GenericDaoImpl fills in both dates on create and update.
 */
package com.vu.au.helpers.db;

import java.util.Date;

/**
 * Stores audit fields
 *
 */
public interface Auditable {

    public void setDateCreated(Date date);

    public void setDateUpdated(Date date);

    public void setCreatedBy(String createdBy);

    public void setUpdatedBy(String updatedBy);

}
