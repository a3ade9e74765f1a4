class Foo
  def initialize(item)
    @item = item
  end

  def bar(x)
    puts x
    @count
  end

  def each_item
    yield @item
  end
end

class Special < Foo
  def first
    super
  end
end

class Config
end

TIMEOUT = ENV.fetch("TIMEOUT")
$settings = Config.new
foo = Foo.new(1)
foo.bar(1)
foo.bar("a")
foo.each_item { |item| item }
foo.map_items { |i| "s" }
foo.configure { self }
$settings.port
Engine.new.first
Engine.new.plug
list = []
list.push(1)
list
Box.new
def helper
end
class Plain < Foo
  def bar(x, y)
  end
end
Plain.new(1).bar(1, 2)
foo.named.name
foo.ident
Geo::ORIGIN
Shapes
foo.configure { port }
class Counter
  @@made = 0
  LIMIT = ENV.fetch("LIMIT")
end
Counter::LIMIT
