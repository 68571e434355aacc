// Stand-in for the app's backend servers, for runs and tests on this machine: the video catalogue
// it serves, read from catalogue.json (classpath, the stub.backend.catalogue property, or the
// stubs/stub/backend folder of the work tree found from the current directory upwards).
package stub.backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class Catalogue {

    static final String FILE = "catalogue.json";

    static class Type {
        String typeid, typename, picurl, parent;
    }

    static class Child {
        String childvideoname, contentid, seq;
    }

    static class Video {
        String videoid, typeid, videoname, picurl, docname, hospital, techoffice, workname, mobile;
        String uptime, ctime, totaltime, abstractinfo, productid, rateId;
        long price;
        int isCharge, isMonth;
        List<Child> children = new ArrayList<>();
    }

    List<Type> types = new ArrayList<>();
    List<Video> videos = new ArrayList<>();

    static Catalogue load() {
        try {
            String text = read();
            if (text == null) {
                throw new IllegalStateException("stub backend: " + FILE + " not found (classpath, -Dstub.backend.catalogue, stubs/stub/backend)");
            }
            return new Gson().fromJson(text, Catalogue.class);
        } catch (IOException e) {
            throw new IllegalStateException("stub backend: cannot read " + FILE, e);
        }
    }

    private static String read() throws IOException {
        try (InputStream in = Catalogue.class.getResourceAsStream(FILE)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String given = System.getProperty("stub.backend.catalogue");
        if (given != null) return Files.readString(new File(given).toPath(), StandardCharsets.UTF_8);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/stub/backend/" + FILE);
            if (f.isFile()) return Files.readString(f.toPath(), StandardCharsets.UTF_8);
        }
        return null;
    }

    Type type(String typeid) {
        for (Type t : types) if (t.typeid.equals(typeid)) return t;
        return null;
    }

    Video video(String videoid) {
        for (Video v : videos) if (v.videoid.equals(videoid)) return v;
        return null;
    }

    /** Top categories without typeid; with it, its subcategories, or the category itself when it has none. */
    List<Type> typesUnder(String typeid) {
        List<Type> out = new ArrayList<>();
        for (Type t : types) {
            if (typeid == null ? t.parent == null : typeid.equals(t.parent)) out.add(t);
        }
        if (typeid != null && out.isEmpty() && type(typeid) != null) out.add(type(typeid));
        return out;
    }

    /** Videos filed under the category or under one of its subcategories. */
    List<Video> videosOf(String typeid) {
        List<Video> out = new ArrayList<>();
        for (Video v : videos) {
            Type t = type(v.typeid);
            if (typeid.equals(v.typeid) || (t != null && typeid.equals(t.parent))) out.add(v);
        }
        return out;
    }
}
