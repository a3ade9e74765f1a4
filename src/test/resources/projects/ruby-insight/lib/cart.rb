class Cart
  def size
  end
end
