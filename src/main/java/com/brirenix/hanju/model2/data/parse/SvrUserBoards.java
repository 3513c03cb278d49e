package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.Board;
import java.util.List;

/**
 * Reply with the boards the user joined (mines) and the hot boards.
 */
public class SvrUserBoards extends SvrBaseBean {

    /**
     * Either list stays null when the reply leaves it out, so check for null as well as empty.
     */
    private List<Board> mines;
    private List<Board> hots;

    public List<Board> getMines() {
        return mines;
    }

    public void setMines(List<Board> mines) {
        this.mines = mines;
    }

    public List<Board> getHots() {
        return hots;
    }

    public void setHots(List<Board> hots) {
        this.hots = hots;
    }
}
