// Stand-in for perlagroup.eu: the list of fairy tales to listen to (?3852) and their audio files (a short silent WAV).
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Every listed tale gets the same fixed audio, whatever its name: 8000 silent samples, one second
 * at 8 kHz. An image path gets the placeholder, and any query other than 3852 gets a bare page.
 */
final class PohadkySite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        List<String[]> rows = WebStandIn.rows("pohadky.tsv");
        if (req.path.startsWith("/audio/")) {
            for (String[] r : rows) {
                if (req.path.equals("/audio/" + r[1] + ".wav")) {
                    req.send(200, "audio/wav", silence(8000));
                    return;
                }
            }
            req.notFound();
        } else if (req.image()) {
            return;
        } else if ("3852".equals(req.rawQuery)) {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < rows.size(); i++) {
                list.append("<p><a href=\"https://perlagroup.eu/audio/").append(rows.get(i)[1]).append(".wav\" target=\"_blank\">")
                        .append(i + 1).append(". ").append(rows.get(i)[0]).append("</a></p>\n");
            }
            req.html("<html><body><h1>Pohádky</h1>\n<div class=\"misto3 clear\">\n" + list + "</div>\n<div id=\"dole\">Perla Group</div></body></html>");
        } else {
            req.html("<html><body><h1>Perla Group</h1></body></html>");
        }
    }

    /** A WAV file of the given number of silent 8-bit mono samples at 8 kHz. */
    private static byte[] silence(int samples) {
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (b.hasRemaining()) {
            b.put((byte) 128);
        }
        return b.array();
    }
}
