/*
 * Collects every resource under the res directory as a "type/name" key, plus each id declared with
 * @+id/, then reads R.java line by line and writes a public entry for each field whose key is
 * still in that set. Ids are also written as plain item declarations. The output file is written
 * before the final check, and that check throws when any non-attr key got nothing from R.java.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes the values file that pins every resource under res/ to the id that the committed R.java gives it,
 * so that aapt packs them under the same numbers the code was compiled with.
 * Usage: java PublicIds.java R.java resDir out.xml
 */
public class PublicIds {
	/**
	 * Matches nested class lines such as "public static final class string {"; that class name
	 * becomes the resource type for the fields that follow it.
	 */
	private static final Pattern CLASS = Pattern.compile("class (\\w+) \\{");
	private static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+);");
	private static final Pattern VALUE = Pattern.compile("<(string|color|dimen|style|array|string-array|integer-array|bool|integer|attr|item)\\b([^>]*)>");
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");
	private static final Pattern TYPE = Pattern.compile("type=\"([^\"]+)\"");
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	public static void main(String[] args) throws IOException {
		Path res = Paths.get(args[1]);
		Set<String> present = new TreeSet<String>();
		Set<String> ids = new TreeSet<String>();
		List<Path> files = new ArrayList<Path>();
		try (Stream<Path> walk = Files.walk(res)) {
			walk.filter(Files::isRegularFile).forEach(files::add);
		}
		for (Path file : files) {
			// The parent folder gives the type with its qualifiers cut off, so
			// drawable-hdpi/icon.png yields drawable and a file in values-zh is read as values.
			String dir = file.getParent().getFileName().toString();
			String type = dir.split("-")[0];
			// Everything from the first dot is dropped, so bg.9.png becomes bg.
			String name = file.getFileName().toString().replaceFirst("\\..*$", "");
			if (!file.toString().endsWith(".xml")) {
				present.add(type + "/" + name);
				continue;
			}
			String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
			Matcher newId = NEW_ID.matcher(xml);
			while (newId.find()) {
				ids.add(newId.group(1));
			}
			if (!type.equals("values")) {
				present.add(type + "/" + name);
				continue;
			}
			Matcher value = VALUE.matcher(xml);
			while (value.find()) {
				Matcher n = NAME.matcher(value.group(2));
				if (!n.find()) {
					continue;
				}
				String kind = value.group(1);
				// An item tag counts only with a type attribute, so the items inside a style,
				// which carry just a name, are skipped.
				if (kind.equals("item")) {
					Matcher t = TYPE.matcher(value.group(2));
					if (!t.find()) {
						continue;
					}
					kind = t.group(1);
				} else if (kind.endsWith("array")) {
					kind = "array";
				}
				// Dots become underscores as in R field names: style AppTheme.Light is keyed
				// style/AppTheme_Light.
				present.add(kind + "/" + n.group(1).replace('.', '_'));
			}
		}
		for (String id : ids) {
			present.add("id/" + id);
		}

		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String id : ids) {
			out.append("\t<item type=\"id\" name=\"").append(id).append("\"/>\n");
		}
		String type = null;
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				type = c.group(1);
			}
			Matcher f = FIELD.matcher(line);
			// remove succeeds once per key, so each resource gets one entry, and R fields with no
			// resource here are left out.
			if (f.find() && present.remove(type + "/" + f.group(1))) {
				out.append("\t<public type=\"").append(type).append("\" name=\"")
						.append(publicName(type, f.group(1), files)).append("\" id=\"").append(f.group(2)).append("\"/>\n");
			}
		}
		out.append("</resources>\n");
		Files.write(Paths.get(args[2]), out.toString().getBytes(StandardCharsets.UTF_8));
		// attr keys are pinned when R.java lists them, but they are not required to be there.
		present.removeIf(p -> p.startsWith("attr/"));
		if (!present.isEmpty()) {
			throw new IllegalStateException("resources without an id in R.java: " + present);
		}
	}

	/** A style named A.B stands in R as A_B. */
	private static String publicName(String type, String name, List<Path> files) throws IOException {
		if (!type.equals("style") || !name.contains("_")) {
			return name;
		}
		// Each underscore may match a dot or an underscore: AppTheme_Light becomes
		// \QAppTheme\E[._]\QLight\E, which matches AppTheme.Light.
		String dotted = Pattern.quote(name).replace("_", "\\E[._]\\Q");
		Pattern style = Pattern.compile("<style name=\"(" + dotted + ")\"");
		// The first XML file in walk order with a matching style tag decides the spelling; if none
		// matches, the underscored name stays.
		for (Path file : files) {
			if (file.toString().endsWith(".xml")) {
				Matcher m = style.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				if (m.find()) {
					return m.group(1);
				}
			}
		}
		return name;
	}
}
