/*
 * Builds and parses content ids of the form M, a member id padded to ten digits, A, then an
 * affiliate id padded to four digits. generateContentId pads the two parts and joins them.
 * extractFromContentId splits an id back into both padded parts, while
 * extractEspecificDataFromContentId returns one part with its leading zeros removed when that part
 * parses as an int. Both parsers locate each part at the first occurrence of its marker letter.
 */
package com.vu.au.helpers.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WidevineHelper {

    /**
     * Marker placed before the affiliate part; when parsing, it also marks where the member part
     * ends.
     */
    public static final String AFFILIATE = "A";

    /**
     * Marker that opens a content id and comes before the member part.
     */
    public static final String MEMBER = "M";

    private static Logger log = LogManager.getLogger(WidevineHelper.class);

    /**
     *
     * @param memberId
     *        Left-padded with zeros to 10 characters
     *
     * @param affiliateId
     *        Left-padded with zeros to 4 characters
     *
     * @return  ContentId
     */
    public static String generateContentId(String memberId, String affiliateId) {

        // leftPad only adds zeros, so an id longer than the width is kept whole and the content id
        // grows longer.
        memberId = StringUtils.leftPad(memberId, 10, "0");
        affiliateId = StringUtils.leftPad(affiliateId, 4, "0");

        // A memberId of "123" and an affiliateId of "7" give "M0000000123A0007".
        StringBuffer contentId = new StringBuffer(MEMBER);
        contentId.append(memberId).append(AFFILIATE).append(affiliateId);

        log.info(String.format("Successfully generate contentId: %s from memberId: %s and affiliateId: %s ",contentId.toString(), memberId, affiliateId));

        return contentId.toString();
    }

    /**
     * Returns [memberId, affiliateId] with padding kept: "M0000000123A0007" gives ["0000000123",
     * "0007"]. The member part ends at the first "A". A content id without either marker throws
     * IllegalArgumentException.
     */
    public static List<String> extractFromContentId(String contentId) {

        List<String> result=new ArrayList<String>();

        if (!contentId.contains(AFFILIATE) || contentId.indexOf(AFFILIATE) == -1) {
            String error = String.format("Cannot extract AffiliateId from ContentId %s", contentId);
            log.error(error);
            throw new IllegalArgumentException(error);
        }
        if (!contentId.contains(MEMBER) || contentId.indexOf(MEMBER) == -1) {
            String error = String.format("Cannot extract MemberId from ContentId %s", contentId);
            log.error(error);
            throw new IllegalArgumentException(error);
        }

        // The member part runs from just after the first M up to the first A; if A comes before M,
        // substring throws StringIndexOutOfBoundsException.
        String memberId = contentId.substring(contentId.indexOf(MEMBER) + 1, contentId.indexOf(AFFILIATE));
        // Everything after the first A becomes the affiliate part, so an id that ends in A yields
        // an empty string.
        String affiliateId = contentId.substring(contentId.indexOf(AFFILIATE) + 1);

        log.info(String.format("Successfully extracted memberId: %s and affiliateId: %s from contentId: %s", memberId, affiliateId, contentId));

        result.add(memberId);
        result.add(affiliateId);

        return result;
    }

    /**
     * Returns only the part named by type, as a decimal string without leading zeros when it fits
     * in an int, and otherwise exactly as found.
     */
    public static String extractEspecificDataFromContentId(String contentId, String type) throws Exception {

        // Type must be exactly "A" or "M", with case mattering; any other value, including null,
        // throws.
        if (!AFFILIATE.equals(type) && !MEMBER.equals(type)) {
            String error = String.format("The %s cannot be extracted from the contentId %s. Try with %s (AFFILIATE) or %s (MEMBER)", type, contentId, AFFILIATE, MEMBER);
            log.error(error);
            throw new Exception(error);
        }

        // The member id ends at the affiliate marker, so both types need it
        if (!contentId.contains(type) || contentId.indexOf(type) == -1 || !contentId.contains(AFFILIATE)) {
            String error = String.format("Cannot extract %s from ContentId %s", type, contentId);
            log.error(error);
            throw new Exception(error);
        }

        if (AFFILIATE.equals(type)) {

            String affiliateId = contentId.substring(contentId.indexOf(AFFILIATE) + 1);
            log.info(String.format("Successfully extracted affiliateId: %s from contentId: %s", affiliateId, contentId));

            try {
                // For example, "0007" parses to 7 and comes back as "7".
                Integer affiliateIdNumber = Integer.parseInt(affiliateId);
                return affiliateIdNumber.toString();
            } catch (Exception e) {
                log.error(String.format("Could not transform AffiliateId %s into Integer, returned without transformation",affiliateId),e);
                // Non-digit text, an empty part or a value beyond int range is returned unchanged.
                return affiliateId;
            }

        } else if (MEMBER.equals(type)) {

            // This uses the same slicing as extractFromContentId, so "M0000000123A0007" yields
            // "0000000123", which is returned as "123".
            String memberId = contentId.substring(contentId.indexOf(MEMBER) + 1, contentId.indexOf(AFFILIATE));
            log.info(String.format("Successfully extracted memberId: %s from contentId: %s", memberId, contentId));

            try {
                Integer memberIdNumber = Integer.parseInt(memberId);
                return memberIdNumber.toString();
            } catch (Exception e) {
                log.error(String.format("Could not transform MemberId %s into Integer, returned without transformation", memberId), e);
                return memberId;
            }

        } else {
            String error = String.format("An error ocurred when trying to extract info from contentId %s", contentId);
            log.error(error);
            throw new Exception(error);
        }
    }
}
