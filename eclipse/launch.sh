#!/usr/bin/env bash
# Starts the Eclipse IDE workbench with the eclipselib plug-ins and the example plug-in.
# Run the README's build command first: it gathers the bundles into eclipse/target/eclipse.
set -e
here=$(cd "$(dirname "$0")" && pwd)
eclipse="$here/target/eclipse"
plugins="$eclipse/plugins"
[ -d "$plugins" ] || { echo "launch.sh: $plugins is missing: build first (see README.md)" >&2; exit 1; }

# mkbundle NAME VERSION: jars wrap/NAME as the bundle NAME, exporting every package it holds
mkbundle() {
    local dir="$eclipse/wrap/$1" exports
    exports=$(cd "$dir" && find . -name '*.class' -printf '%h\n' | sort -u | sed 's|^\./||; s|/|.|g' |
        sed "/^org\.w3c\.css\.sac/s/\$/;version=\"1.3.0\"/; /;version=/!s/\$/;version=\"$2\"/" | paste -sd, -)
    { printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\n' "$1" "$2"
      printf 'Export-Package: %s\n' "$exports" | fold -w 70 | sed '2,$s/^/ /'
      printf 'DynamicImport-Package: *\n'; } > "$eclipse/$1.MF"
    jar --create --file "$plugins/$1-$2.jar" --manifest "$eclipse/$1.MF" -C "$dir" .
}
mkbundle org.apache.batik.css 1.17.0
mkbundle org.apache.commons.jxpath 1.3.0

# every bundle but the framework, the services that the workbench needs started early
bundles=""
for jar in "$plugins"/*.jar; do
    case "$(basename "$jar")" in
        org.eclipse.osgi-[0-9]*) framework="$jar"; continue ;;
        org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start="@2:start" ;;
        org.eclipse.core.runtime-*) start="@start" ;;
        *) start="" ;;
    esac
    bundles="$bundles${bundles:+,}reference:file:$jar$start"
done

rm -rf "$eclipse/configuration"
mkdir -p "$eclipse/configuration"
cat > "$eclipse/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI

exec java -jar "$framework" -configuration "$eclipse/configuration" -data "$here/target/workspace" -consoleLog "$@"
