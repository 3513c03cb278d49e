package com.brirenix.hanju.model2.data.parse;

/**
 * Reply with the user's rating of a series: rated 1 = rated (rating holds it); status 1 = rating open.
 */
public class SvrStarRating extends SvrBaseBean {

    /**
     * Boxed and may be null; rating is meaningful only when rated equals 1.
     */
    private Integer rated;
    private int status;
    private StarRatingBean rating;

    public Integer getRated() {
        return rated;
    }

    public void setRated(Integer rated) {
        this.rated = rated;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public StarRatingBean getRating() {
        return rating;
    }

    public void setRating(StarRatingBean rating) {
        this.rating = rating;
    }
}
