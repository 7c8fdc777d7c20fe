/*
 * Runs a whole scan from the command line: main hands the folder and the rule names to scan, which
 * lists the source files, builds the rules, optionally lists an org's components, and parses every
 * file. The symbol phase 1, symbol phase 2 and data-flow steps of each language then run over all
 * its roots before any rule sees a tree. Rules run file by file, each only on roots of its own
 * language, and the project rules run last with no current file. A failure of one file or one rule
 * is printed as a note, and the scan goes on.
 */
package com.ralnobex.pmd;

import com.ralnobex.pmd.integration.SalesforceHandler;
import com.ralnobex.pmd.lang.AbstractLanguageVersionHandler;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.Parser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.rule.AbstractRule;
import com.ralnobex.pmd.lang.rule.properties.PropertyDescriptor;
import com.ralnobex.pmd.lang.sfmeta.AbstractProjectRule;
import com.ralnobex.pmd.lang.sfmeta.MetadataComponentProperties;
import com.ralnobex.pmd.lang.sfmeta.rule.comments.RequireDescriptionComponentRule;
import com.ralnobex.pmd.lang.vf.symboltable.GlobalScope;
import com.ralnobex.pmd.util.CommonUtils;
import com.sforce.soap.metadata.FileProperties;
import com.sforce.soap.metadata.ListMetadataQuery;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.ws.ConnectionException;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The scan example: {@code Scan FOLDER [RULE ...]} parses every file of the folder whose
 * language is known, runs the symbol and data-flow steps, applies the catalogue's rules (or the
 * ones named) and prints each violation as file:line: rule: message, those of the whole project
 * last. A setting RULE.PROPERTY (system property or environment) sets a rule's property.
 */
public final class Scan {

    /**
     * Passed as the API version of every listMetadata call to the org.
     */
    private static final double API_VERSION = 52.0;

    private Scan() { }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("usage: Scan FOLDER [RULE ...]");
            return;
        }
        // The arguments after the folder are rule names; with the folder alone the sublist is
        // empty and every catalogue rule runs.
        print(scan(new File(args[0]), Arrays.asList(args).subList(1, args.length), System.out), System.out);
    }

    /** Prints the file violations in the order found, then those of the whole project. */
    public static void print(Report report, PrintStream out) {
        // Two passes over the same list. The first prints only violations that have a file, for
        // example src/A.cls:12: RuleName: message, so the project violations, which have a null
        // file, come out after all of them.
        for (RuleViolation v : report.getViolations()) {
            if (v.getFilename() != null) {
                out.println(v.getFilename() + ":" + v.getBeginLine() + ": " + v.getRule().getName() + ": " + v.getDescription());
            }
        }
        for (RuleViolation v : report.getViolations()) {
            if (v.getFilename() == null) {
                out.println("project: " + v.getRule().getName() + ": " + v.getDescription());
            }
        }
    }

    /** Scans the folder with the named rules, or the whole catalogue; notes go to out. */
    public static Report scan(File folder, List<String> ruleNames, PrintStream out) {
        RuleContext ctx = new RuleContext();
        // Both early returns hand back the context's empty report, so print then prints nothing.
        if (!folder.isDirectory()) {
            out.println("No such folder: " + folder);
            return ctx.getReport();
        }
        List<File> files = sources(folder);
        if (files.isEmpty()) {
            out.println("No Salesforce sources found in " + folder);
            return ctx.getReport();
        }
        List<Rule> rules = rules(ruleNames, out);
        // Runs after the rules are built, because the component types to list come from the
        // RequireDescriptionComponentRule among them.
        connectOrg(ctx, rules, out);

        ParserOptions options = new ParserOptions();
        // An EnumMap iterates in declaration order, so every step below handles APEX, then VF,
        // then SFMETA.
        Map<Language, List<RootNode>> roots = new EnumMap<>(Language.class);
        Map<RootNode, File> fileOf = new HashMap<>();
        Map<RootNode, Map<Integer, String>> suppressMaps = new HashMap<>();
        for (File file : files) {
            Language language = Language.forFile(file);
            Parser parser = language.getHandler().getParser(options);
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                RootNode root = parser.parse(file.getPath(), reader);
                roots.computeIfAbsent(language, l -> new ArrayList<>()).add(root);
                fileOf.put(root, file);
                // Read right after this parse, since the parser keeps the map only for the last
                // file it parsed.
                suppressMaps.put(root, parser.getSuppressMap());
            } catch (IOException | RuntimeException e) {
                out.println(file + ": not parsed: " + e.getMessage());
            }
        }

        // The order of the steps: every language's symbol phase 1, then phase 2, then data flow.
        GlobalScope.initialize();
        // Each phase finishes for every language before the next phase begins, so a phase can rely
        // on what an earlier phase set on the trees of any language.
        roots.forEach((language, list) -> language.getHandler().getSymbolFacade1(ctx).start(list, null));
        roots.forEach((language, list) -> language.getHandler().getSymbolFacade2(ctx).start(list, null));
        roots.forEach((language, list) -> language.getHandler().getDataFlowFacade().start(list, null));

        roots.forEach((language, list) -> {
            AbstractLanguageVersionHandler handler = language.getHandler();
            // Initialized once per language, before any rule of that language runs on its roots.
            handler.getXPathHandler().initialize();
            for (RootNode root : list) {
                ctx.setSourceCodeFile(fileOf.get(root));
                ctx.setLanguage(language);
                // Replaced for each root, so suppressedLines gives the marked lines of the file
                // now being checked.
                ctx.getReport().setSuppressMap(suppressMaps.get(root));
                for (Rule rule : rules) {
                    if (rule.getLanguage() == language) {
                        apply(rule, root, ctx, out);
                    }
                }
            }
        });

        // With no current file, getSourceCodeFilename gives null while the project rules run.
        ctx.setSourceCodeFile(null);
        for (Rule rule : rules) {
            if (rule instanceof AbstractProjectRule) {
                try {
                    ((AbstractProjectRule) rule).apply(ctx);
                } catch (RuntimeException e) {
                    out.println("project: " + rule.getName() + " failed: " + e);
                }
            }
        }
        return ctx.getReport();
    }

    /**
     * With the settings sf.auth.instanceUrl and sf.auth.accessToken (and optionally
     * sf.auth.refreshToken and sf.auth.keyIssuedAt) the org rules run against that org, and the
     * org's components of the types that RequireDescriptionComponentRule checks are listed.
     */
    private static void connectOrg(RuleContext ctx, List<Rule> rules, PrintStream out) {
        // Only keys that have a value go into the config; unset keys are left out rather than
        // mapped to null.
        Map<String, String> config = new HashMap<>();
        for (String key : Arrays.asList(SalesforceHandler.PROP_INSTANCE_URL, SalesforceHandler.PROP_ACCESS_TOKEN,
                SalesforceHandler.PROP_REFRESH_TOKEN, SalesforceHandler.PROP_KEY_ISSUED_AT)) {
            String value = CommonUtils.getEnv(key, null);
            if (value != null) {
                config.put(key, value);
            }
        }
        SalesforceHandler.createSalesforceHandler(config);
        SalesforceHandler org = SalesforceHandler.getInstance();
        List<String> types = componentTypes(rules);
        // Nothing is listed when no org is configured or no types are wanted; the context's
        // component list then stays null.
        if (org == null || types.isEmpty()) {
            return;
        }
        List<MetadataComponentProperties> components = new ArrayList<>();
        try {
            MetadataConnection metadata = org.getMetadataConnection();
            // The org answers at most three types a call.
            for (int i = 0; i < types.size(); i += 3) {
                ListMetadataQuery[] queries = types.subList(i, Math.min(i + 3, types.size())).stream().map(type -> {
                    ListMetadataQuery query = new ListMetadataQuery();
                    query.setType(type);
                    return query;
                }).toArray(ListMetadataQuery[]::new);
                for (FileProperties component : metadata.listMetadata(queries, API_VERSION)) {
                    components.add(new MetadataComponentProperties(component.getFullName(), component.getNamespacePrefix()));
                }
            }
            // Set only after every batch has succeeded; on a failure the components gathered so
            // far are dropped and the list stays null.
            ctx.setMetadataComponentPropertiesList(components);
        } catch (ConnectionException | RuntimeException e) {
            out.println("The org's components are not listed: " + e);
        }
    }

    /** The component types that RequireDescriptionComponentRule checks, if it runs. */
    private static List<String> componentTypes(List<Rule> rules) {
        // The first RequireDescriptionComponentRule among the rules decides. Its componentTypes
        // property is read as a String array and each entry is trimmed, so " CustomObject" becomes
        // "CustomObject".
        for (Rule rule : rules) {
            if (rule instanceof RequireDescriptionComponentRule) {
                for (PropertyDescriptor<?> descriptor : rule.getPropertyDescriptors()) {
                    if ("componentTypes".equals(descriptor.name())) {
                        return Arrays.stream((String[]) rule.getProperty(descriptor)).map(String::trim)
                                .collect(Collectors.toList());
                    }
                }
            }
        }
        // Empty when that rule is not among the rules that run, which makes connectOrg skip the
        // listing.
        return Collections.emptyList();
    }

    private static void apply(Rule rule, RootNode root, RuleContext ctx, PrintStream out) {
        try {
            // Each call gets a single root, so a rule sees one file at a time, with the context
            // already set for that file.
            rule.apply(Collections.singletonList(root), ctx);
        } catch (RuntimeException e) {
            out.println(ctx.getSourceCodeFilename() + ": " + rule.getName() + " failed: " + e);
        }
    }

    /** The folder's files that a built language claims, in name order. */
    private static List<File> sources(File folder) {
        // Walks the whole tree, subfolders included; File sorts by its path, so the order follows
        // the path strings.
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            return paths.filter(Files::isRegularFile).map(Path::toFile).filter(f -> Language.forFile(f) != null)
                    .sorted().collect(Collectors.toList());
        } catch (IOException e) {
            // An unreadable folder ends the scan with an unchecked exception rather than a note.
            throw new IllegalStateException("Can't list " + folder, e);
        }
    }

    /** The catalogue's rules, or those of them named, with their settings applied. */
    static List<Rule> rules(List<String> names, PrintStream out) {
        List<Rule> rules = new ArrayList<>();
        // The catalogue is the key set of the messages resource, each key a rule class name; the
        // TreeSet sorts the keys, so rules run in class-name order.
        for (String className : new TreeSet<>(AbstractRule.MESSAGES.stringPropertyNames())) {
            Rule rule;
            try {
                // Needs an accessible no-argument constructor; any reflection failure other than a
                // missing class ends the scan.
                rule = (Rule) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                continue; // a rule of a part that is not on the class path
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't create rule " + className, e);
            }
            // Names are matched against getName, and each property is then set from the setting
            // named RULE.PROPERTY, for example MyRule.limit.
            if (names.isEmpty() || names.contains(rule.getName())) {
                for (PropertyDescriptor<?> descriptor : rule.getPropertyDescriptors()) {
                    String text = CommonUtils.getEnv(rule.getName() + "." + descriptor.name(), null);
                    if (text != null) {
                        set(rule, descriptor, text);
                    }
                }
                rules.add(rule);
            }
        }
        // Checked after the loop, so a name is reported only when no built rule matched it,
        // including a rule whose class was missing.
        for (String name : names) {
            if (rules.stream().noneMatch(r -> r.getName().equals(name))) {
                out.println("Unknown rule: " + name);
            }
        }
        return rules;
    }

    private static <T> void set(Rule rule, PropertyDescriptor<T> descriptor, String text) {
        // The generic helper captures the descriptor's type, so the value that valueFrom parses
        // has the type setProperty expects for that same descriptor.
        rule.setProperty(descriptor, descriptor.valueFrom(text));
    }
}
