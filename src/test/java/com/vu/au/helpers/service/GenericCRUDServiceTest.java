/*
 * Runs GenericCRUDService over the JPA Video DAO, with VideoBasic as the input model. Its
 * ModelAttribute fields name the Video field to set, whether that field is required, and a mapper
 * applied to the value. setUp clears existing videos before each test, and the writes run inside
 * inTransaction. Results come back wrapped, with the entity at index 0 of getModelList plus a
 * message.
 */
package com.vu.au.helpers.service;

import static com.vu.au.helpers.db.GenericDaoTest.params;
import static com.vu.au.helpers.db.JpaTestContext.inTransaction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vu.au.helpers.db.JpaTestContext;
import com.vu.au.helpers.db.JpaTestContext.VideoDao;
import com.vu.au.helpers.db.Video;
import com.vu.au.helpers.exceptions.NotFoundException;
import com.vu.au.helpers.exceptions.ValidationException;

import org.junit.Before;
import org.junit.Test;

public class GenericCRUDServiceTest {

    /**
     * Used for title, so stored titles are upper case: "clip" is saved as "CLIP".
     */
    public static class Upper implements AttributeMapper {
        @Override
        public Object map(Object attribute) {
            return attribute.toString().toUpperCase();
        }
    }

    public static class Same implements AttributeMapper {
        @Override
        public Object map(Object attribute) {
            return attribute;
        }
    }

    /** What an API asks for: the title under another name. */
    public static class VideoBasic {
        @ModelAttribute(name = "title", required = true, mapper = Upper.class)
        public String name;
        @ModelAttribute(name = "views", required = false, mapper = Same.class)
        public Integer views;
        /**
         * It has no ModelAttribute, so it is not expected to reach the entity.
         */
        public String ignored = "not a model attribute";
    }

    private GenericCRUDService<Video, VideoBasic, Integer> service;

    @Before
    public void setUp() throws Exception {
        VideoDao dao = JpaTestContext.start().getBean(VideoDao.class);
        inTransaction(() -> dao.delete(params()));
        // The entity class goes to the constructor, while the DAO is set separately afterwards.
        service = new GenericCRUDService<>(Video.class);
        service.setDao(dao);
    }

    private static VideoBasic basic(String name, Integer views) {
        VideoBasic basic = new VideoBasic();
        basic.name = name;
        basic.views = views;
        return basic;
    }

    @Test
    public void createsGetsListsUpdatesAndDeletes() throws Exception {
        // create returns the saved entity, so the generated videoId is already filled.
        Video created = inTransaction(() -> service.create(basic("clip", 3))).getModelList().get(0);
        assertNotNull(created.videoId);
        assertEquals("CLIP", service.get(created.videoId).getModelList().get(0).title);
        assertEquals("Success", service.list(params("title", "CLIP")).getMessage());
        assertEquals(1, service.list(params("title", "CLIP")).getModelList().size());

        // Updating with a null name keeps the old title: both the result and a fresh get show
        // title CLIP with views changed from 3 to 9.
        assertEquals(Integer.valueOf(9), inTransaction(() -> service.update(created.videoId, basic(null, 9))).getModelList().get(0).views);
        Video updated = service.get(created.videoId).getModelList().get(0);
        assertEquals("CLIP", updated.title);
        assertEquals(Integer.valueOf(9), updated.views);

        inTransaction(() -> service.delete(created.videoId));
        assertTrue(service.list(params()).getModelList().isEmpty());
    }

    @Test(expected = ValidationException.class)
    public void createWithoutRequiredFieldFails() throws Exception {
        service.create(basic(null, 1));
    }

    @Test
    public void missingIdIsNotFound() throws Exception {
        // get, update and delete with an id that cannot exist must each throw NotFoundException;
        // the counter catches any call that returns normally.
        int notFound = 0;
        try { service.get(-1); } catch (NotFoundException e) { notFound++; }
        try { service.update(-1, basic("x", 1)); } catch (NotFoundException e) { notFound++; }
        try { service.delete(-1); } catch (NotFoundException e) { notFound++; }
        assertEquals(3, notFound);
    }

    @Test
    public void listWithNoMatchIsEmpty() throws Exception {
        assertTrue(service.list(params("title", "nothing")).getModelList().isEmpty());
    }
}
