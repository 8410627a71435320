/*
 * JPA test entity that the DAO stamps through the Auditable and Versionable setters, with public
 * fields so tests can read them directly. The many-to-one channel is the target of VideoDao's
 * channel join.
 */
package com.vu.au.helpers.db;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** Test entity with audit and version stamps, joined to a Channel. */
@Entity
public class Video implements Auditable, Versionable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public Integer videoId;
    public String title;
    public Integer views;
    public Boolean published;
    public Date releaseDate;
    public Date dateCreated;
    public Date dateUpdated;
    public String createdBy;
    public String updatedBy;
    public Integer version;
    @ManyToOne
    public Channel channel;

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    @Override
    public void setDateCreated(Date date) {
        dateCreated = date;
    }

    @Override
    public void setDateUpdated(Date date) {
        dateUpdated = date;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    @Override
    public void incrementVersionNumber() {
        // The version starts out null, so the first call sets it to 1 and each later call adds
        // one: 1 after create and 2 after the first update, as GenericDaoTest expects.
        version = version == null ? 1 : version + 1;
    }
}
