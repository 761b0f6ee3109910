package VideoHandle;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Stand-in for EpMedia's VideoHandle.EpEditor (a native FFmpeg wrapper, not served by any registry).
 * It runs only the file steps of an "-i IN ... OUT" command: IN is read and written to OUT as it is
 * (no re-encoding), then the listener hears success; a command without both paths, or an input that
 * cannot be read, ends in onFailure.
 */
public class EpEditor {

    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        String[] args = cmd.trim().split("\\s+");
        int input = Arrays.asList(args).indexOf("-i") + 1;
        try {
            if (input == 0 || input >= args.length - 1) {
                throw new IOException("no input and output in: " + cmd);
            }
            // Copies unchanged; the real EpEditor runs the FFmpeg command.
            Files.copy(Paths.get(args[input]), Paths.get(args[args.length - 1]), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            listener.onFailure();
            return;
        }
        listener.onProgress(1f);
        listener.onSuccess();
    }
}
