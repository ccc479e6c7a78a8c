# Writes R.java for package `pkg` from aapt's R.txt. With `filter` (a library's own R.txt) only
# the symbols named there are written, with the app's values.
BEGIN {
  if (filter != "") while ((getline line < filter) > 0) { split(line, f, " "); want[f[2] " " f[3]] = 1 }
}
{
  type = $2; name = $3
  if (filter != "" && !((type " " name) in want)) next
  if (!(type in seen)) { seen[type] = 1; types[++n] = type }
  val = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val)
  body[type] = body[type] "    public static final " $1 " " name " = " val ";\n"
}
END {
  print "package " pkg ";\n\npublic final class R {"
  for (i = 1; i <= n; i++) print "  public static final class " types[i] " {\n" body[types[i]] "  }"
  print "}"
}
