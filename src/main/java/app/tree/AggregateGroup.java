/*
 * Builds and walks a tree of grouped rows for a pivot-style summary. findOrAddChild files each row
 * into the tree, one depth per grouping spec, and keeps each node's children in that spec's sort
 * order. assignLevels then numbers the groups that get summaries. accumulateTotal and addSumFields
 * hand out field slots in one fixed traversal order: a group with a visible spec comes before its
 * children, one with a hidden spec after them. collectKeyLabels, collectAggregateValues and
 * propagateValues repeat that order so their outputs line up. The static counters are shared by
 * every instance, and only pendingSkip is reset here, when it is consumed.
 */
package app.tree;

import app.drawing.ByteList;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.sheet2.PivotTable;
import app.sheet2.SymbolName;
import app.ui.screen.FormView;
import app.util.TextUtils2;
import model.data.Options;

public class AggregateGroup
{
	/**
	 * Numbering source for level: each group that qualifies in assignLevels takes the next value,
	 * so levels run 1, 2, 3 in pre-order.
	 */
	public static int groupCounter = 0;
	/**
	 * Next free slot index for accumulateTotal, and the per-leaf name suffix counter for
	 * addSumFields.
	 */
	public static int runningTotal = 0;
	/**
	 * When nonzero, the next leaf visited by addSumFields or accumulateTotal is skipped and the
	 * flag is cleared.
	 */
	public static int pendingSkip = 0;
	public CellValue key;
	/**
	 * Compared with the row's spec.index column when that index is non-negative; key holds the
	 * row's spec.priority column value.
	 */
	public CellValue groupValue;
	public String keyLabel;
	public Options spec;
	public ObjectList children;
	public StringList keyBuffer;
	/**
	 * First of this node's summary field slots, set by accumulateTotal; -1 means no block, and
	 * leaves then fall back to row names or raw source field indexes.
	 */
	public int baseIndex;
	/**
	 * Summary number from assignLevels; 0 means the group has no summary slots or header/footer
	 * entries of its own.
	 */
	public int level;

	public AggregateGroup()
	{
		this.key = new CellValue();
		this.groupValue = new CellValue();
		this.keyLabel = "";
		this.spec = null;
		this.children = new ObjectList();
		this.keyBuffer = new StringList();
		this.baseIndex = -1;
		this.level = 0;
	}

	public AggregateGroup(CellValue key)
	{
		this.key = new CellValue();
		this.groupValue = new CellValue();
		this.keyLabel = "";
		this.spec = null;
		this.children = new ObjectList();
		this.keyBuffer = new StringList();
		this.baseIndex = -1;
		this.level = 0;
		// The defaults are built first and key is then replaced by the given object.
		this.key = key;
	}

	/**
	 * Finds the leaf for the table's current row, creating nodes on the way. At depth specIndex
	 * the row's spec.priority value is compared with each child's key, or, when spec.index >= 0,
	 * the row's spec.index value with each child's groupValue. A match descends to specIndex + 1,
	 * and the node reached at the last spec is returned. The spec stored on this node therefore
	 * describes how its children are grouped.
	 */
	public AggregateGroup findOrAddChild(FormView formView, PivotTable table, ObjectList specs, int specIndex)
	{
		spec = (Options) specs.get(specIndex);
		CellValue rowValue = table.getRow(spec.priority);
		for(int i = 0; i < children.count(); i++)
		{
			AggregateGroup tree = (AggregateGroup) children.getItem(i);
			int cmp, order;
			if(spec.index >= 0)
			{
				cmp = table.getRow(spec.index).compareAlt(tree.groupValue);
			}
			else
			{
				cmp = rowValue.compareAlt(tree.key);
			}
			if(cmp == 0)
			{
				if(specIndex >= specs.lastIndex())
				{
					return tree;
				}
				return tree.findOrAddChild(formView, table, specs, specIndex + 1);
			}
			// Children stay sorted; a new group goes before the first child that sorts after it.
			order = spec.offset;
			if(order == 1 && cmp < 0 || order == 2 && cmp > 0)
			{
				tree = new AggregateGroup(rowValue);
				children.insertAt(i, tree);
				if(spec.index >= 0)
				{
					tree.groupValue = table.getRow(spec.index);
				}
				if(!TextUtil2.isNullOrEmpty(spec.path))
				{
					// The row's values are copied into the form view first so the spec.path
					// expression evaluates against this row; its text becomes the group's label.
					table.copyValuesTo(formView);
					tree.keyLabel = CellValue.parse(formView, spec.path).toText();
				}
				if(specIndex >= specs.lastIndex())
				{
					return tree;
				}
				return tree.findOrAddChild(formView, table, specs, specIndex + 1);
			}
		}
		// No child matched or sorted after the row, so the new group goes at the end.
		AggregateGroup tree = new AggregateGroup(rowValue);
		children.insertAt(children.count(), tree);
		if(spec.index >= 0)
		{
			tree.groupValue = table.getRow(spec.index);
		}
		if(!TextUtil2.isNullOrEmpty(spec.path))
		{
			table.copyValuesTo(formView);
			tree.keyLabel = CellValue.parse(formView, spec.path).toText();
		}
		if(specIndex >= specs.lastIndex())
		{
			return tree;
		}
		return tree.findOrAddChild(formView, table, specs, specIndex + 1);
	}

	/**
	 * Appends one name per leaf below this node, in tree order, for column column;
	 * buildAggregateLabels uses the list as operands.
	 */
	public void collectValues(int column, ObjectList fields, StringList rows, StringList values)
	{
		if(children.count() < 1)
		{
			String value;
			// A leaf without a field block contributes the row name. Otherwise it contributes the
			// name of its own field for that column.
			if(baseIndex < 0)
			{
				value = rows.getItem(column);
			}
			else
			{
				value = ((SymbolName) fields.get(baseIndex + column)).name;
			}
			values.addAndGetIndex(value);
		}
		else
		{
			for(int i = 0; i < children.count(); i++)
			{
				AggregateGroup tree = (AggregateGroup) children.getItem(i);
				tree.collectValues(column, fields, rows, values);
			}
		}
	}

	/**
	 * Produces one assignment per summary field of each leveled group, then recurses into every
	 * child. The target is the field at baseIndex + i and the operands are the leaf names beneath
	 * the group. A single operand is assigned directly. Several operands go into min, max or min0
	 * for codes 7, 8 and 9, and are summed otherwise. Example: target total_1 over leaves x1 and
	 * x2 gives "total_1 = x1 + x2" for code 0 and "total_1 = max(x1 , x2)" for code 8.
	 */
	public void buildAggregateLabels(ObjectList specList, StringList rows, ByteList aggregators, StringList expressions)
	{
		if(level >= 1 && spec != null && children.count() >= 1)
		{
			for(int i = 0; i < rows.count(); i++)
			{
				switch(aggregators.getByte(i))
				{
				// Codes 6, 11, 12 and 13 produce no expression here.
				case 6:
				case 11:
				case 12:
				case 13:
					break;

				default:
					SymbolName field = (SymbolName) specList.get(baseIndex + i);
					if(field == null)
					{
						continue;
					}
					String expr = String.format("%s = ", field.name);
					StringList valueList = new StringList();
					for(int j = 0; j < children.count(); j++)
					{
						AggregateGroup tree = (AggregateGroup) children.getItem(j);
						tree.collectValues(i, specList, rows, valueList);
					}
					if(valueList.count() < 1)
					{
						break;
					}
					String function = "";
					if(valueList.count() < 2)
					{
						expr += valueList.getItem(0);
					}
					else
					{
						byte agg = aggregators.getByte(i);
						switch(agg)
						{
						case 7:
							function = "min";
							break;
						case 8:
							function = "max";
							break;

						case 9:
							function = "min0";
							break;
						default:
							break;
						}
						expr += function;
						if(!TextUtil2.isNullOrEmpty(function))
						{
							expr += "(";
						}
						for(int j = 0; j < valueList.count(); j++)
						{
							String part = "";
							if(j > 0)
							{
								if(TextUtil2.isNullOrEmpty(function))
								{
									part = " + ";
								}
								else
								{
									part = " , ";
								}
								expr += part;
							}
							part = valueList.getItem(j);
							expr += part;
						}
						if(!TextUtil2.isNullOrEmpty(function))
						{
							expr += ")";
						}
					}
					expressions.addAndGetIndex(expr);
				}
			}
		}
		for(int i = 0; i < children.count(); i++)
		{
			AggregateGroup tree = (AggregateGroup) children.getItem(i);
			tree.buildAggregateLabels(specList, rows, aggregators, expressions);
		}
	}

	public void collectKeys(FormView formView, int level, StringList keys, StringList keyLabels)
	{
		collectKeyLabels(formView, level, keys, keyLabels, -1, null, null);
	}

	/**
	 * Emits one key and one label per leaf and per summary slot, in the slot order of
	 * accumulateTotal. The parameter level shadows the field and picks a tree depth; root children
	 * are depth 0 when this is called from collectKeys with -1. The key of the node at that depth
	 * is passed down as the fixed key and label for its whole subtree. A leveled group emits a
	 * header entry when its spec is visible and a footer entry otherwise, with a blank key while
	 * the requested depth lies below it.
	 */
	public void collectKeyLabels(FormView formView, int level, StringList keys, StringList keyLabels, int depth, String fixedKey, String fixedLabel)
	{
		String fixed_key = level == depth ? key.toText() : fixedKey;
		String fixed_key_label = level == depth ? (TextUtil2.isNullOrEmpty(keyLabel) ? key.toText() : keyLabel) : fixedLabel;
		if(children.count() < 1)
		{
			keys.addAndGetIndex(fixed_key);
			keyLabels.addAndGetIndex(fixed_key_label);
		}
		else
		{
			String key_text, label;
			// Above the requested depth, a non-empty unquoted spec.label replaces the label, with
			// "{=key}" swapped for this node's key text; e.g. "Total {=key}" with key North gives
			// "Total North".
			if(this.level > 0 && this.spec != null && level >= depth + 1 && !(key_text = TextUtils2.unquote(spec.label)).isEmpty())
			{
				fixed_key_label = TextUtil2.replaceLiteral(key_text, "{=key}", key.toText());
			}
			if(this.level > 0 && this.spec != null && this.spec.visible)
			{
				label = level >= depth + 1 ? "" : fixed_key;
				keys.addAndGetIndex(label);
				keyLabels.addAndGetIndex(fixed_key_label);
			}
			for(int i = 0; i < children.count(); i++)
			{
				AggregateGroup tree = (AggregateGroup) children.getItem(i);
				tree.collectKeyLabels(formView, level, keys, keyLabels, depth + 1, fixed_key, fixed_key_label);
			}
			if(this.level > 0 && this.spec != null && !this.spec.visible)
			{
				label = level >= depth + 1 ? "" : fixed_key;
				keys.addAndGetIndex(label);
				keyLabels.addAndGetIndex(fixed_key_label);
			}
		}
	}

	/**
	 * Emits the aggregate label of each summary slot in slot order, matching collectKeyLabels.
	 * Leaves without a block use the row names; every other node uses its field names at baseIndex
	 * + i.
	 */
	public void collectAggregateValues(ObjectList fields, StringList rows, ByteList aggregators, StringList keys)
	{
		int i;
		SymbolName field;
		if(children.count() < 1)
		{
			if(baseIndex < 0)
			{
				for(i = 0; i < rows.count(); i++)
				{
					keys.addAndGetIndex(aggregateLabel(rows.getItem(i), aggregators.getByte(i)));
				}
			}
			else
			{
				for(i = 0; i < rows.count(); i++)
				{
					field = (SymbolName) fields.get(baseIndex + i);
					keys.addAndGetIndex(aggregateLabel(field.name, aggregators.getByte(i)));
				}
			}
		}
		else
		{
			if(level > 0 && spec != null && spec.visible)
			{
				for(int i3 = 0; i3 < rows.count(); i3++)
				{
					field = (SymbolName) fields.get(baseIndex + i3);
					keys.addAndGetIndex(aggregateLabel(field.name, aggregators.getByte(i3)));
				}
			}
			for(int i2 = 0; i2 < children.count(); i2++)
			{
				AggregateGroup tree = (AggregateGroup) children.getItem(i2);
				tree.collectAggregateValues(fields, rows, aggregators, keys);
			}
			if(level > 0 && spec != null && !spec.visible)
			{
				for(i = 0; i < rows.count(); i++)
				{
					field = (SymbolName) fields.get(baseIndex + i);
					keys.addAndGetIndex(aggregateLabel(field.name, aggregators.getByte(i)));
				}
			}
		}
	}

	/**
	 * Prefixes the function name and "=" for codes 5 to 13; other codes return the name unchanged.
	 * Example: code 7 with "price" gives "min=price", and code 0 gives "price".
	 */
	String aggregateLabel(String valueName, byte aggregateCode)
	{
		String name = "";
		switch(aggregateCode)
		{
		case 5:
			name = "count";
			break;
		case 6:
			name = "avg";
			break;
		case 7:
			name = "min";
			break;
		case 8:
			name = "max";
			break;
		case 9:
			name = "min0";
			break;
		case 10:
			name = "count0";
			break;
		case 11:
			name = "avg0";
			break;
		case 12:
			name = "stddev";
			break;
		case 13:
			name = "stddev0";
			break;
		}
		if(!TextUtil2.isNullOrEmpty(name))
		{
			name += "=";
		}
		return name + valueName;
	}

	/**
	 * Writes the current row's values into this node's slots. Without a block, each listed index
	 * is both target and source; with one, the target is baseIndex + i and the source is
	 * values[i]. A non-zero offset or an empty target overwrites; otherwise the value is added, so
	 * repeated rows accumulate.
	 */
	public void assignValues(FormulaStack stack, FormulaStack idx, NumberList values, int offset)
	{
		int i;
		if(baseIndex < 0)
		{
			for(i = 0; i < values.count(); i++)
			{
				int index = values.getInt(i);
				CellValue val = (CellValue) stack.get(index);
				if(offset != 0 || val.isNull())
				{
					val.copyFrom(idx.getItem(index));
				}
				else
				{
					val.add(idx.getItem(index));
				}
			}
		}
		else
		{
			for(i = 0; i < values.count(); i++)
			{
				int index = baseIndex + i;
				int source = values.getInt(i);
				CellValue val = (CellValue) stack.get(index);
				if(offset != 0 || val.isNull())
				{
					val.copyFrom(idx.getItem(source));
				}
				else
				{
					val.add(idx.getItem(source));
				}
			}
		}
	}

	/**
	 * Creates field definitions in the same slot order as accumulateTotal. Each leaf gets one
	 * field per spec, named with the spec name and runningTotal after incrementing (price1,
	 * price2, ...). Each leveled group gets sum_field_<name>_<level>. Every new field keeps only
	 * bit 4 of the input flags and sets 0x20.
	 */
	public void addSumFields(ObjectList fields, ObjectList specs)
	{
		int i;
		if(children.count() < 1)
		{
			if(pendingSkip != 0)
			{
				pendingSkip = 0;
				return;
			}
			runningTotal++;
			for(i = 0; i < specs.count(); i++)
			{
				SymbolName inputField = (SymbolName) specs.get(i);
				String name = String.format("%s%d", inputField.name, runningTotal);
				SymbolName field = new SymbolName(name);
				field.flags = inputField.flags & 4 | 0x20;
				fields.addAndGetIndex(field);
			}
		}
		else
		{
			if(level > 0 && spec != null && spec.visible)
			{
				for(i = 0; i < specs.count(); i++)
				{
					SymbolName inputField = (SymbolName) specs.get(i);
					String name = String.format("sum_field_%s_%d", inputField.name, level);
					SymbolName field = new SymbolName(name);
					field.flags = inputField.flags & 4 | 0x20;
					fields.addAndGetIndex(field);
				}
			}
			for(i = 0; i < children.count(); i++)
			{
				AggregateGroup tree = (AggregateGroup) children.getItem(i);
				tree.addSumFields(fields, specs);
			}
			if(level > 0 && spec != null && !spec.visible)
			{
				for(i = 0; i < specs.count(); i++)
				{
					SymbolName inputField = (SymbolName) specs.get(i);
					String name = String.format("sum_field_%s_%d", inputField.name, level);
					SymbolName field = new SymbolName(name);
					field.flags = inputField.flags & 4 | 0x20;
					fields.addAndGetIndex(field);
				}
			}
		}
	}

	/**
	 * Gives each leaf and each leveled group delta consecutive slots starting at runningTotal.
	 * Example: delta 3 and runningTotal 0, with a level-1 group over two leaves. A visible spec
	 * gives the group 0, the leaves 3 and 6, and leaves runningTotal at 9; a hidden spec gives the
	 * leaves 0 and 3 and the group 6.
	 */
	public void accumulateTotal(int delta)
	{
		if(children.count() < 1)
		{
			if(pendingSkip != 0)
			{
				pendingSkip = 0;
				return;
			}
			baseIndex = runningTotal;
			runningTotal += delta;
		}
		else
		{
			if(level > 0 && spec != null && spec.visible)
			{
				baseIndex = runningTotal;
				runningTotal += delta;
			}
			for(int i = 0; i < children.count(); i++)
			{
				AggregateGroup tree = (AggregateGroup) children.getItem(i);
				tree.accumulateTotal(delta);
			}
			if(level > 0 && spec != null && !spec.visible)
			{
				baseIndex = runningTotal;
				runningTotal += delta;
			}
		}
	}

	/**
	 * Numbers, in pre-order, each non-leaf whose spec has a non-empty label and that is either not
	 * enabled or has more than one child; the others keep level 0.
	 */
	public void assignLevels()
	{
		if(children.count() < 1)
		{
			return;
		}
		if(spec != null && !TextUtil2.isNullOrEmpty(spec.label) && (!spec.enabled || children.count() > 1))
		{
			this.level = ++groupCounter;
		}
		for(int i = 0; i < children.count(); i++)
		{
			AggregateGroup tree = (AggregateGroup) children.getItem(i);
			tree.assignLevels();
		}
	}

	/**
	 * Sums leaf values up the tree. Each call gets its parent's accumulator as details, and a leaf
	 * adds its values from targets into it. A group builds its own accumulator for its children,
	 * stores it in its own slots when it has a level, then adds it into the parent's.
	 */
	public void propagateValues(FormulaStack targets, FormulaStack details, NumberList source_fields, ByteList aggregates)
	{
		if(children.count() < 1)
		{
			// An empty accumulator means no ancestor collects totals, so the leaf contributes
			// nothing.
			if(details.count() < 1)
			{
				return;
			}
			// Add this leaf's field values into the parent's totals.
			for(int i = 0; i < source_fields.count(); i++)
			{
				int fieldIndex;
				if(baseIndex >= 0)
				{
					fieldIndex = baseIndex + i;
				}
				else
				{
					// Without a block, the leaf reads the raw source field index.
					fieldIndex = source_fields.getInt(i);
				}
				CellValue value = (CellValue) details.get(i);
				boolean wasNull = value.isNull();
				CellValue target = targets.getItem(fieldIndex);
				if(wasNull)
				{
					value.copyFrom(target);
				}
				else
				{
					value.add(target);
				}
			}
		}
		else
		{
			FormulaStack stack = new FormulaStack();
			// The accumulator is sized only when this group or an ancestor needs the totals;
			// otherwise it stays empty and leaf children return at once. Slots with a nonzero
			// aggregate code start with that code as an integer value.
			if(level > 0 || details.count() > 0)
			{
				stack.truncateTo(source_fields.count());
				for(int i = 0; i < source_fields.count(); i++)
				{
					if(aggregates.getByte(i) != 0)
					{
						stack.setIntValue(i, aggregates.getByte(i));
					}
				}
			}
			for(int i = 0; i < children.count(); i++)
			{
				AggregateGroup tree = (AggregateGroup) children.getItem(i);
				tree.propagateValues(targets, stack, source_fields, aggregates);
			}
			if(level > 0)
			{
				// Store this group's totals in its own summary fields.
				for(int i = 0; i < source_fields.count(); i++)
				{
					CellValue target = targets.getItem(baseIndex + i);
					target.copyFrom(stack.getItem(i));
				}
			}
			if(details.count() > 0)
			{
				for(int i = 0; i < source_fields.count(); i++)
				{
					CellValue value = (CellValue) details.get(i);
					if(value.isNull())
					{
						value.copyFrom(stack.getItem(i));
					}
					else
					{
						value.add(stack.getItem(i));
					}
				}
			}
		}
	}
}
