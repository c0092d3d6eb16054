// Stand-in for EpMedia's video editor, which no registry here serves.
// It hands the work to Debian's ffmpeg, run on the calling thread, and reports before exec returns.
package VideoHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EpEditor {

    public static class OutputOption {
        final String outPath;
        int width, height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Scales the video to the output's width x height and lays each draw over it. mpeg4 takes odd
     * sizes, so the output has exactly that size.
     */
    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener listener) {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-y", "-v", "error", "-i", epVideo.videoPath));
        String filter = "[0:v]scale=" + outputOption.width + ":" + outputOption.height + ",setsar=1[v0]";
        for (int i = 1; i <= epVideo.draws.size(); i++) {
            EpDraw draw = epVideo.draws.get(i - 1);
            cmd.add("-i");
            cmd.add(draw.picPath);
            filter += ";[" + i + ":v]scale=" + draw.width + ":" + draw.height + "[p" + i + "];[v" + (i - 1) + "][p" + i + "]overlay=" + draw.x + ":" + draw.y + "[v" + i + "]";
        }
        cmd.addAll(List.of("-filter_complex", filter, "-map", "[v" + epVideo.draws.size() + "]", "-map", "0:a?",
                "-c:v", "mpeg4", "-q:v", "2", outputOption.outPath));
        File out = new File(outputOption.outPath);
        out.delete();
        try {
            Process process = new ProcessBuilder(cmd).inheritIO().start();
            if (process.waitFor() == 0 && out.length() > 0) {
                listener.onSuccess();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onFailure();
    }
}
