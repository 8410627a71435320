package com.vu.au.helpers.api.service;

import static com.vu.au.helpers.db.GenericDaoTest.params;
import static com.vu.au.helpers.db.JpaTestContext.inTransaction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vu.au.helpers.db.JpaTestContext;
import com.vu.au.helpers.db.JpaTestContext.VideoDao;
import com.vu.au.helpers.db.JpaTestContext.VideoPayload;
import com.vu.au.helpers.db.JpaTestContext.VideoResponse;
import com.vu.au.helpers.db.JpaTestContext.VideoService;
import com.vu.au.helpers.db.Video;
import com.vu.au.helpers.exceptions.NotFoundException;
import com.vu.au.helpers.exceptions.ValidationException;
import com.vu.au.helpers.util.Iso8601DateParser;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class GenericCRUDServiceImplTest {

    private VideoService service;

    @Before
    public void setUp() throws Exception {
        service = JpaTestContext.start().getBean(VideoService.class);
        VideoDao dao = JpaTestContext.start().getBean(VideoDao.class);
        inTransaction(() -> dao.delete(params()));
    }

    private static VideoPayload payload(String title, Integer views, String releaseDate) {
        VideoPayload payload = new VideoPayload();
        payload.title = title;
        payload.views = views;
        payload.releaseDate = releaseDate;
        return payload;
    }

    @Test
    public void createsGetsListsUpdatesAndDeletes() throws Exception {
        VideoResponse created = service.create(payload("One", 5, "2024-03-01T10:15:30Z"));
        assertEquals("Success", created.getMessage());
        Video video = created.videos.get(0);
        assertEquals(Iso8601DateParser.parse("2024-03-01T10:15:30Z"), video.releaseDate);
        assertEquals("One", service.get(video.videoId).videos.get(0).title);

        service.create(payload("Two", 6, null));
        VideoResponse list = service.list(params("page", "1", "pageSize", "1", "sort", "videoId-asc"));
        assertEquals("One", list.videos.get(0).title);
        assertEquals(Arrays.asList(1, 1, 1, 2), Arrays.asList(list.getPage(), list.getPageSize(), list.getPageCount(), list.getTotalCount()));

        VideoResponse updated = service.update(video.videoId, payload("One b", null, null));
        assertEquals("Success", updated.getErrorMessage());
        Video stored = service.get(video.videoId).videos.get(0);
        assertEquals("One b", stored.title);
        assertEquals(Integer.valueOf(5), stored.views);
        assertEquals(video.releaseDate, stored.releaseDate);

        assertTrue(service.delete(video.videoId).videos.isEmpty());
        assertEquals(Integer.valueOf(1), service.list(params()).getTotalCount());
    }

    @Test(expected = ValidationException.class)
    public void createWithoutRequiredFieldFails() throws Exception {
        service.create(payload(null, 1, null));
    }

    @Test(expected = ValidationException.class)
    public void updateWithoutRequiredFieldFails() throws Exception {
        Video video = service.create(payload("One", 5, null)).videos.get(0);
        service.update(video.videoId, payload(null, 6, null));
    }

    @Test(expected = NotFoundException.class)
    public void getOfMissingIdFails() throws Exception {
        service.get(-1);
    }
}
