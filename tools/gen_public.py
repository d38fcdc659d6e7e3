#!/usr/bin/env python3
# Writes src/main/res/values/ids.xml (every id of the committed R.java) and
# src/main/res/values/public.xml (pins every resource present in the res dirs to its R.java id).
# Usage: tools/gen_public.py [extra res dir ...]  (default extra: the datetimepicker AAR's res under target/aar-res)
import glob, os, re, sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/mobi/norvetra/youbei/R.java')
VALUE_TAGS = {'string-array': 'array', 'integer-array': 'array', 'array': 'array'}

def read_r():
	ids, kind = {}, None
	for line in open(R_JAVA, encoding='utf-8'):
		m = re.match(r'\s*public static final class (\w+)', line)
		if m:
			kind = m.group(1)
			continue
		m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
		if m and kind != 'styleable':
			ids.setdefault(kind, {})[m.group(1)] = int(m.group(2), 16)
	return ids

def scan(dirs):
	found, refs = {}, set()
	def add(kind, name):
		found.setdefault(kind, {}).setdefault(name.replace('.', '_'), name)
	for res in dirs:
		for sub in sorted(os.listdir(res)):
			kind = sub.split('-')[0]
			for f in sorted(os.listdir(os.path.join(res, sub))):
				path = os.path.join(res, sub, f)
				if f.endswith('.xml'):
					text = open(path, encoding='utf-8').read()
					refs.update(re.findall(r'@(?!android:|\+)(\w+)/([\w.]+)', text))
				if kind != 'values':
					add(kind, f.split('.')[0])
					continue
				if f in ('public.xml', 'ids.xml') and res == RES:
					continue
				for el in ET.parse(path).getroot():
					tag, name = el.tag, el.get('name')
					if not isinstance(tag, str) or name is None:
						continue
					if tag == 'declare-styleable':
						for a in el.iter('attr'):
							if not a.get('name').startswith('android:'):
								add('attr', a.get('name'))
					elif tag == 'item':
						add(el.get('type'), name)
					else:
						add(VALUE_TAGS.get(tag, tag), name)
	return found, refs

def main():
	extra = sys.argv[1:] or glob.glob(os.path.join(ROOT, 'target/aar-res/com.github.flavienlaurent.datetimepicker.library-*/res'))
	if not extra:
		sys.stderr.write('warning: datetimepicker res not found; its resources stay unpinned\n')
	r = read_r()
	with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as out:
		out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
		for name in sorted(r['id']):
			out.write('\t<item type="id" name="%s" />\n' % name)
		out.write('</resources>\n')
	found, refs = scan([RES] + extra)
	found.setdefault('id', {}).update((n, n) for n in r['id'])
	rows = []
	for kind in sorted(found):
		for key, name in found[kind].items():
			if key in r.get(kind, {}):
				rows.append((r[kind][key], kind, name))
			else:
				sys.stderr.write('not in R.java: %s/%s\n' % (kind, name))
	with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
		out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
		for rid, kind, name in sorted(rows):
			out.write('\t<public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, rid))
		out.write('</resources>\n')
	for kind, name in sorted(refs):
		if name.replace('.', '_') not in found.get(kind, {}):
			sys.stderr.write('referenced but missing: @%s/%s%s\n' % (kind, name, '' if name.replace('.', '_') in r.get(kind, {}) else ' (not in R.java)'))

main()
