// Stand-in for m.tv.seznam.cz: what runs on every channel at an hour of a day, a channel's day and a programme's detail.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

final class SeznamTvSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        List<String[]> rows = WebStandIn.rows("seznamtv.tsv");
        // without timeFrom and date: now
        String date = req.query.getOrDefault("date", LocalDate.now().getDayOfMonth() + "." + LocalDate.now().getMonthValue() + "."
                + LocalDate.now().getYear());
        int hour = Integer.parseInt(req.query.getOrDefault("timeFrom", String.valueOf(LocalTime.now().getHour())));
        StringBuilder page = new StringBuilder("<html><body>\n");
        // Every date gets the same rows: the date only goes into links and the detail heading,
        // whereas a real programme guide lists a different schedule for each day.
        if (req.path.equals("/allChannels")) {
            for (String[] ch : rows) {
                if (ch[0].equals("kanal")) {
                    page.append("<div class=\"tbe\"><a href=\"/channel?date=").append(date).append("&amp;chId=").append(ch[1]).append("\">")
                            .append(ch[2]).append("</a><img src=\"/img/logo-").append(ch[1]).append(".png\"/>\n<p class=\"noClear\">");
                    for (int i = 0; i < rows.size(); i++) {
                        String[] p = rows.get(i);
                        if (p[0].equals("porad") && p[1].equals(ch[1]) && Integer.parseInt(p[2]) <= hour && hour < Integer.parseInt(p[3])) {
                            // the shape SeznamTvService reads: link, title, time after a self-closing tag, then the description
                            page.append("<span class=\"now\"><a href=\"").append(detail(i, date)).append("\">").append(p[4])
                                    .append("</a><br/>").append(time(p)).append("</span> ").append(p[5]);
                        }
                    }
                    page.append("</p></div>\n");
                }
            }
        } else if (req.path.equals("/channel")) {
            for (int i = 0; i < rows.size(); i++) {
                String[] p = rows.get(i);
                if (p[0].equals("porad") && p[1].equals(req.query.get("chId"))) {
                    page.append("<h2><a href=\"").append(detail(i, date)).append("\">").append(p[4]).append("</a></h2>\n<p><span class=\"boldNoSpace\">")
                            .append(time(p)).append("</span> ").append(p[5]).append("</p>\n");
                }
            }
        } else if (req.path.equals("/showProgrammDetail") && req.query.containsKey("id")) {
            String[] p = rows.get(Integer.parseInt(req.query.get("id")));
            String channel = "";
            for (String[] ch : rows) {
                if (ch[0].equals("kanal") && ch[1].equals(p[1])) {
                    channel = ch[2];
                }
            }
            page.append("<h2>").append(p[4]).append("</h2>\n<p class=\"bold\">").append(channel).append(", ").append(date).append(" ").append(time(p))
                    .append("</p>\n<div class=\"image\"><img src=\"/img/porad-").append(req.query.get("id")).append(".jpg\"/></div>\n<p class=\"description\">")
                    .append(p[5]).append("</p>\n");
        } else {
            req.notFound();
            return;
        }
        req.html(page + "</body></html>");
    }

    private static String detail(int row, String date) {
        return "/showProgrammDetail?id=" + row + "&date=" + date;
    }

    /** "12:00-19:00"; an end at hour 24 is written as midnight, "0:00". */
    private static String time(String[] p) {
        return p[2] + ":00-" + Integer.parseInt(p[3]) % 24 + ":00";
    }
}
