package com.brirenix.hanju.model2.data.bean.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.common.ProgramJumper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.db.QxkProgramHistory;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.common.TimeUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

import org.litepal.crud.DataSupport;

import java.util.Collections;
import java.util.List;

/**
 * Live programmes (times in server seconds) and their "qxk" segments: state, texts, and opening
 * them; the segment last opened of each qxk programme is kept (LitePal QxkProgramHistory).
 */
public class ProgramHelper {

    /** True while the programme is on air. */
    public static boolean isLive(Program program) {
        // The start is inclusive and the end exclusive. With start 100 and end 200, a now of 200
        // is no longer live.
        long now = TimeUtils.now();
        return program != null && program.getStartTime() <= now && now < program.getEndTime();
    }

    public static boolean isStarted(SvrQxkProgram program) {
        // A programme counts as started from its start second on, with no end time checked.
        return program != null && program.getStartTime() <= TimeUtils.now();
    }

    public static boolean hasSegments(SvrQxkProgram program) {
        return program != null && program.getSegments() != null && !program.getSegments().isEmpty();
    }

    /** The newest segment; null when there is none. */
    public static SvrQxkSegment getLatestSegment(SvrQxkProgram program) {
        // Segments are taken as oldest first, so the last element is the newest.
        return hasSegments(program) ? program.getSegments().get(program.getSegments().size() - 1) : null;
    }

    /** The programme's start time and title. */
    public static String getDisplayTitle(Program program) {
        // program must not be null.
        return NumberFormatter.formatTime(program.getStartTime()) + " " + program.getTitle();
    }

    public static String getTimeText(Program program) {
        return String.format(DimenUtils.getString(R.string.live_time_format),
                NumberFormatter.formatTime(program.getStartTime()), NumberFormatter.formatTime(program.getEndTime()));
    }

    /** Orders the programmes by start time. */
    public static void preparePrograms(List<Program> programs) {
        // Sorts in place. Equal start times keep their order, because Collections.sort is stable.
        // Long.compare avoids the overflow that subtracting longs could give.
        Collections.sort(programs, (a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
    }

    /** The segment (fragNo) last opened of the qxk programme qid; -1 for none. */
    public static int getSegmentRecord(int qid) {
        // Ordered newest first by id, so if more than one row exists for a qid, the latest wins.
        QxkProgramHistory history = DataSupport.where("qid = ?", String.valueOf(qid))
                .order("id desc").findFirst(QxkProgramHistory.class);
        return history == null ? -1 : history.getFragNo();
    }

    /** Keeps segment as the one last opened of its programme. */
    public static void saveSegmentRecord(SvrQxkSegment segment) {
        // Deleting the qid's rows first leaves at most one row per programme.
        DataSupport.deleteAll(QxkProgramHistory.class, "qid = ?", String.valueOf(segment.getQid()));
        QxkProgramHistory history = new QxkProgramHistory();
        history.setQid(segment.getQid());
        history.setFragNo(segment.getFragNo());
        history.save();
    }

    /** Opens the live player on the programme. */
    public static void jump(Context context, Program program, DialogFragmentCenter center, String source,
                            String sourcePage) {
        ProgramJumper.jump(program, context, sourcePage);
    }

    /** Plays the newest segment of the qxk programme. */
    public static void jump(Context context, SvrQxkProgram program, DialogFragmentCenter center,
                            LoginScopeCoroutines coroutines) {
        // When the programme has no segments, nothing opens.
        SvrQxkSegment segment = getLatestSegment(program);
        if (segment != null) {
            jump(context, segment, "series_detail_qxk", center, coroutines);
        }
    }

    /** Plays the segment as a short video. */
    public static void jump(Context context, SvrQxkSegment segment, String sourcePage, DialogFragmentCenter center,
                            LoginScopeCoroutines coroutines) {
        if (context == null || segment == null) {
            return;
        }
        // The segment is recorded as opened before the player starts.
        saveSegmentRecord(segment);
        Intent intent = new Intent(context, VideoShortTopPlayActivity.class);
        intent.putExtra("gvid", segment.getGvid());
        intent.putExtra("from", sourcePage);
        // The source page is sent under both from and play_source_page.
        intent.putExtra("play_source_page", sourcePage);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
